__kernel void scale(const int count, __global int* values) {
    int i = get_global_id(0);
    if (i < count) {
        values[i] = values[i] * SCALE;
    }
}
