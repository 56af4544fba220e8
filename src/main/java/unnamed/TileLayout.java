/*
 * Packs tiles into pages no larger than TILE_SIZE on each side and renders each page to a PNG in
 * an output directory. layout fills three maps keyed by page key: each page's tiles, each tile's
 * page, and each page's ImageFile. Oversized tiles get a page of their own at offset zero, while
 * the rest, plus rootTile, go through TilePacker in rounds until none remain. getOffset derives a
 * page's size from its tiles' extents, and render draws each page's tiles at their offsets before
 * saving the image.
 */
package unnamed;

import annotations.NotNull;
import geometry.GridSize;

import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TileLayout {
    /** 瓦片页最大尺寸 */
    public static final int TILE_SIZE = 8192;

    /** 标识符定义 */
    public static final String tileKeyPrefix;
    public static final String defaultPrefix;

    /**
     * tilesByKey and keyByTile are kept in step: every tile in a page's list maps back to that
     * page's key.
     */
    private Map<String, List<Tile>> tilesByKey = new HashMap<>();
    private Map<Tile, String> keyByTile = new HashMap<>();
    private Map<String, ImageFile> imagesByKey = new HashMap<>();
    private Tile rootTile = Tile.blank();
    /**
     * A single counter numbers keys for both oversized and packed pages, so keys stay distinct
     * even if layout runs again on this instance.
     */
    private int counter = 0;

    private Path outputDir;

    public Tile getRootTile() {
        return this.rootTile;
    }

    /** 获取瓦片对应的图像文件 */
    public ImageFile getImage(@NotNull Tile tile) {
        String key = keyByTile.get(tile);
        // Returns null for a tile that was never laid out.
        return key != null ? imagesByKey.get(key) : null;
    }

    /** 获取瓦片所在页的尺寸（通过对象查找） */
    public GridSize getOffset(@NotNull Tile tile) {
        return getOffset(keyByTile.get(tile));
    }

    /** 计算页的尺寸（通过key查找） */
    public GridSize getOffset(@NotNull String key) {
        List<Tile> tiles = tilesByKey.get(key);
        if (tiles == null) return null;

        // The accumulator is fed the origin plus each tile's far corner, which is its width plus
        // its x offset and its height plus its y offset. For example, a 100x50 tile at offset
        // 20,10 contributes 120,60. The result is null when the key is unknown or when
        // Accumulator.isValid rejects the accumulated values.
        Accumulator accumulator = new Accumulator();
        accumulator.add(0, 0);
        for (Tile tile : tiles) {
            // A tile with no offset counts as placed at 0,0.
            GridSize offset = tile.getOffset();
            accumulator.add(
                tile.getWidth() + (offset != null ? offset.x : 0),
                tile.getHeight() + (offset != null ? offset.y : 0)
            );
        }
        return Accumulator.isValid(accumulator) ?
            new GridSize((int)accumulator.getX(), (int)accumulator.getY()) : null;
    }

    public TileLayout(@NotNull Collection<Tile> tiles, @NotNull Path outDir) {
        layout(tiles, outDir);
    }

    /**
     * 核心布局算法
     * @param tiles 待布局的瓦片集合
     * @param outDir 输出目录路径
     */
    public void layout(@NotNull Collection<Tile> tiles, @NotNull Path outDir) {
        this.outputDir = outDir;
        List<TileCell> cells = new ArrayList<>();

        // 预处理大尺寸瓦片
        for (Tile tile : tiles) {
            int w = tile.getWidth(), h = tile.getHeight();
            // A tile wider or taller than 8192, such as 9000x100, skips packing and gets its own
            // page. That page's size is later derived from the tile alone.
            if (w > TILE_SIZE || h > TILE_SIZE) {
                String key = strings[1] + counter++;
                tile.setOffset(0, 0);
                tilesByKey.put(key, CollectionUtils.listOf(new Tile[]{tile}));
                keyByTile.put(tile, key);
                imagesByKey.put(key, ImageFile.create(key, true,
                    outDir.resolve(key + ImageFormat.PNG).toString()));
                continue;
            }
            cells.add(new TileCell(0, 0, w, h, tile));
        }

        // 处理根瓦片初始位置
        cells.add(new TileCell(0, 0, rootTile.getWidth(), rootTile.getHeight(), rootTile));

        // 分批次打包布局
        while (true) {
            // Each round fills one 8192x8192 page and returns the cells that did not fit in
            // pack.remaining.
            TilePack pack = TilePacker.pack(cells, TILE_SIZE, TILE_SIZE);
            // A round that places no tiles creates no page and consumes no key.
            if (!CollectionUtils.isEmpty(pack.tiles)) {
                String key = tileKeyPrefix + counter++;
                List<Tile> packTiles = toTiles(pack.tiles);
                tilesByKey.put(key, packTiles);

                // 双重映射关系建立
                if (!CollectionUtils.isEmpty(packTiles)) {
                    for (Tile t : packTiles) {
                        keyByTile.put(t, key);
                    }
                }

                imagesByKey.put(key, ImageFile.create(key, true,
                    outDir.resolve(key + ImageFormat.PNG).toString()));
            }
            // The assignment hands the leftover cells to the next round, and the loop ends when
            // none are left.
            if (CollectionUtils.isEmpty(cells = pack.remaining)) break;
        }
    }

    /** 瓦片页渲染 */
    public void render(double wratio, double hratio) {
        // A page is skipped, and its file left unwritten, if its tile list or size is missing or
        // its rendering returns null.
        for (Map.Entry<String, ImageFile> entry : imagesByKey.entrySet()) {
            String key = entry.getKey();
            Path path = entry.getValue().getPath();
            List<Tile> tiles = tilesByKey.get(key);
            if (tiles == null) continue;

            GridSize offset = getOffset(key);
            if (offset == null) continue;

            BufferedImage image = renderTile(tiles, offset.x, offset.y, wratio, hratio);
            if (image == null) continue;
            ImageUtils.save(image, path.toFile(), ImageFormat.PNG);
        }
    }

    /** 渲染单个瓦片页 */
    private BufferedImage renderTile(@NotNull List<Tile> tiles, int width, int height, double wratio, double hratio) {
        // TYPE_INT_RGB has no alpha, and new pixels start at zero, so areas no tile covers stay
        // black.
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (Tile t : tiles) {
            GridSize offset = t.getOffset();
            BufferedImage tempImage = t.render(wratio, hratio);
            if (tempImage == null) continue;

            // Pixels that would fall past the page's right or bottom edge are logged and skipped
            // rather than passed to setRGB, which would throw for them. A column past the width
            // skips its whole inner loop.
            for (int x = 0; x < tempImage.getWidth(); x++) {
                if (offset.x + x >= width) {
                    Log.logger.error(strings[0] + (offset.x + x) + strings[4] + width);
                    continue;
                }
                for (int y = 0; y < tempImage.getHeight(); y++) {
                    if (offset.y + y >= height) Log.logger.error(strings[5] + (offset.y + y) + strings[2] + height);
                    else image.setRGB(offset.x + x, offset.y + y, tempImage.getRGB(x, y));
                }
            }
        }
        return image;
    }

    private static List<Tile> toTiles(List<TileCell> cells) {
        List<Tile> tiles = new ArrayList<>();
        for (TileCell c : cells) {
            // Writes the packer's position into the tile object itself, and renderTile later reads
            // these offsets to place its pixels.
            Tile tile = (Tile)c.tile;
            tile.setOffset(c.x, c.y);
            tiles.add(tile);
        }
        return tiles;
    }

    private static final String[] strings;
    static {
        // 解密字符串表
        String[] decoded = new String[7];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        char partLength = '/';
        int pos = -1;
        // Decodes two texts into one seven-slot array, the first with key 79 and the second with
        // key 1, each starting with a part length of 47. The loop works as in the other string
        // tables.
        int key = 79;
        boolean secondPart = false;
        if (encoded.isEmpty()) {
            java.util.Arrays.fill(decoded, "");
        } else
        while (true) {
            pos++;
            char[] chars = encoded.substring(pos, pos + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 86;
                        break;
                    case 1:
                        mask = 72;
                        break;
                    case 2:
                        mask = 28;
                        break;
                    case 3:
                        mask = 79;
                        break;
                    case 4:
                        mask = 98;
                        break;
                    case 5:
                        mask = 84;
                        break;
                    default:
                        mask = 77;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((pos += partLength) < length) {
                partLength = encoded.charAt(pos);
                continue;
            }
            if (secondPart) {
                break;
            }
            // 切换到第二段密文
            encoded = "";
            length = encoded.length();
            partLength = '/';
            pos = -1;
            key = 1;
            secondPart = true;
        }
        strings = decoded;
        // The public prefixes are taken from the table only after decoding, so they are set once
        // class initialization finishes. tileKeyPrefix names packed pages, while strings[1] names
        // oversized pages.
        tileKeyPrefix = strings[6];
        defaultPrefix = strings[3];
    }

}
