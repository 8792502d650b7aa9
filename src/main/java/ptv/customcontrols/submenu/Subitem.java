/*
 * Holds the data for one SubHeader cell: a position, text, image, colours and an enabled flag,
 * each set through plain getters and setters. SubHeader uses the position as the cell's view id,
 * so duplicate positions make its lookups find only the first cell.
 */
package ptv.customcontrols.submenu;

/**
 * POJO for every submenu item. The order in which these object are added to the list is important
 * 
 */
public class Subitem {

    /**
     * Becomes the cell's view id. The highlight, the lookup and the scroll offset in SubHeader all
     * use it.
     */
    private int mPosition;
    private String mText;
    /**
     * 0 means no image.
     */
    private int mImageRes;
    private int mTextSize;
    private String mTypeFace;
    /**
     * SubHeader parses both colour strings as decimal ints; a null or blank value falls back to
     * the view-wide colour.
     */
    private String mTextColor;
    private String mBgColor;
    /**
     * Enabled by default; SubHeader copies this flag to the cell's enabled state.
     */
    private boolean isEnabled = true;

    /**
     * Only the position is required; the other fields start as null, 0 or true.
     */
    public Subitem(int position) {
        mPosition = position;
    }

    public String getmText() {
        return mText;
    }

    public void setmText(String mText) {
        this.mText = mText;
    }

    public int getmPosition() {
        return mPosition;
    }

    public void setmPosition(int mPosition) {
        this.mPosition = mPosition;
    }

    public int getmImageRes() {
        return mImageRes;
    }

    public void setmImageRes(int mImageRes) {
        this.mImageRes = mImageRes;
    }

    public int getmTextSize() {
        return mTextSize;
    }

    public void setmTextSize(int mTextSize) {
        this.mTextSize = mTextSize;
    }

    public String getmTypeFace() {
        return mTypeFace;
    }

    public void setmTypeFace(String mTypeFace) {
        this.mTypeFace = mTypeFace;
    }

    public String getmTextColor() {
        return mTextColor;
    }

    public void setmTextColor(String mTextColor) {
        this.mTextColor = mTextColor;
    }

    public String getmBgColor() {
        return mBgColor;
    }

    public void setmBgColor(String mBgColor) {
        this.mBgColor = mBgColor;
    }

    /**
     * @return the isEnabled
     */
    public boolean isEnabled() {
        return isEnabled;
    }

    /**
     * @param isEnabled
     *            the isEnabled to set
     */
    public void setEnabled(boolean isEnabled) {
        this.isEnabled = isEnabled;
    }

}
