// Stand-in for the Android support library's v7 StaggeredGridLayoutManager: it holds the span count
// and orientation the RecyclerView stand-in lays its items out by.
package android.support.v7.widget;

public class StaggeredGridLayoutManager extends RecyclerView.LayoutManager {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    final int spanCount;
    final int orientation;

    public StaggeredGridLayoutManager(int spanCount, int orientation) {
        this.spanCount = spanCount;
        this.orientation = orientation;
    }
}
