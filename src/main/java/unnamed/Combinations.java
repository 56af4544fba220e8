/*
 * Enumerates every k-element subset of 1..n once, at construction, and stores each one under its
 * position in lexicographic order, so callers can fetch subsets by index from 0 to getTotal()-1.
 * The constructor computes the binomial count, then starts generate on the values 0..n-1. generate
 * fills one slot per recursion depth and stores a 1-based copy at full depth.
 */
package unnamed;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class Combinations {

	private int n   = 0;
    private int k   = 0;
    private int total = 0;
    private int index = 0;
    
    private Map<Integer,int[]> combinations;
    
    public int getTotal(){
    	return total;
    }
    
    public int getN(){
    	return n;
    }
    
    public int getK(){
    	return k;
    }
    
    /**
     * Returns the stored array itself, or null for an index outside 0..total-1.
     */
    public int[] getCombination(int index){
    	return combinations.get(index);
    }
    
     public Collection<int[]> getAllCombinations(){
    	return combinations.values();
    }
  
    public Combinations(int n, int k){
        this.combinations = new HashMap<Integer,int[]>();
    	this.n=n;
        this.k=k;
        // Builds C(n,k) as a running product of (n-j+1)/j, where each division is exact. For n=8
        // and k=5, c goes 8, 28, 56, 70, 56. A large n can overflow int before a division.
        int i=this.n,j=1,c=1;
        while(i>this.n-this.k){
            c=(c*i)/j;
            i--;
            j++;
        }
        this.total=c;
        this.index=0;
        int[] combination = new int[k];
        int[] values      = new int[n];
        for(int i1 = 0; i1 < n; i1++){
            values[i1] = i1;
        }
        generate(0,combination, values, n);
    }
    
    /**
     * Puts values[i] in slot depth, then recurses on only the values after it, so subsets come out
     * ascending and in lexicographic order; for n=8 and k=5 the first is {1,2,3,4,5}.
     */
    private void generate(int depth, int[] combination, int[] values, int length){
        // Every loop iteration reuses this one buffer; each recursive call is finished with it
        // before the next iteration overwrites it.
        int[] clonedValues = new int[n];
        
        // Prunes a branch when fewer values remain than slots left to fill; when k exceeds n this
        // stops at the root and nothing is stored.
        if(length<k-depth){
            return;
        }
        if(depth==k){
            // Copies out of the shared scratch array, which later branches overwrite, and shifts
            // 0-based values to 1-based.
            int[] actualCombination = new int[k];
            combinations.put(index, actualCombination);
            for (int i = 0; i < k; i++) {
                actualCombination[i] = combination[i] + 1;
            }
            index++;
            return;
        }
        
        for (int i= 0; i < length; i++) {
            combination[depth] = values[i];
            for (int j = i+1 ; j < length; j++) {
                clonedValues[j-(i+1)] = values[j];
            }
            generate(depth + 1, combination,clonedValues , length - (i+1));
        }
    }
 
  
    public static void main(String args[]){
        int n = 8;
        
        Combinations combinations = new Combinations(n,5);
        for (int i = 0; i < combinations.getTotal(); i++) {
            int[] p = combinations.getCombination(i);
            System.out.print("");
            for (int j = 0; j < combinations.getK(); j++) {
                System.out.print( p[j]);
                if(j<combinations.getK()-1){
                    // strings[0] goes between elements and strings[1] after each subset.
                    System.out.print(strings[0]);
                }
            }
            System.out.println(strings[1]);
        }
        System.out.println("\n");
    }
    
    private static final String[] strings;
	
	static {
		// decodes the packed string table, part by part
		String[] decoded = new String[2];
		int currIndex = 0;
		String packed = "";
		int len = packed.length();
		char cur = 2;
		int start = -1;
		int key = 35;
		if (packed.isEmpty()) {
			java.util.Arrays.fill(decoded, "");
		} else
		while (true) {
			// Each part after the first begins with a char giving its length; start++ steps past
			// it, and the chars are then XORed with key ^ mask, where mask cycles through seven
			// values by position.
			start++;
			char[] chars = packed.substring(start, start + cur).toCharArray();
			int pos = 0;
			do {
				int mask;
				switch (pos % 7) {
				case 0:
					mask = 28;
					break;
				case 1:
					mask = 62;
					break;
				case 2:
					mask = 25;
					break;
				case 3:
					mask = 116;
					break;
				case 4:
					mask = 119;
					break;
				case 5:
					mask = 43;
					break;
				default:
					mask = 122;
					break;
				}
				chars[pos] = (char) (chars[pos] ^ (key ^ mask));
				pos++;
			} while (pos < chars.length);
			decoded[currIndex++] = new String(chars).intern();
			start += cur;
			if (start >= len)
				break;
			cur = packed.charAt(start);
		}
		strings = decoded;
	}
}
