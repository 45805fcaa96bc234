package view.offset;

/**
 * A view that the scrolling around it shifts vertically by an offset.
 */
public interface VerticalOffsetTarget {
    void setVerticalOffset(int verticalOffset);
}
