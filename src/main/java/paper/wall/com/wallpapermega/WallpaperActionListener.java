/*
 * Two position callbacks; MainActivity implements them and hands itself to WallpaperAdapter.
 */
package paper.wall.com.wallpapermega;

public interface WallpaperActionListener {
    void onEconomyRequested(int i);

    void onItemClick(int i);
}
