/*
 * SubHeader builds a horizontally scrolling row of text cells, one per Subitem, and keeps one cell
 * highlighted. The constructor turns XML attributes into pixel sizes, colours, resource ids, an
 * image position and a language code. initializeViews then inflates a cell for each non-null item
 * and sets each cell's view id to the item's position. That id is the shared key:
 * getRequestedView, both highlight methods and the delayed scroll all find or measure cells by it.
 * Click listeners attach only to cells that exist when they are set, so they belong after
 * initializeViews, and a later initializeViews drops them along with the old cells.
 */
package ptv.customcontrols.submenu;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Collections;
import java.util.List;

/**
 * This custom view is used to display the submenu events. It uses horizontalscrollview to achieve this.
 * 
 */
public class SubHeader extends LinearLayout {

    /**
     * Attributes under this namespace are read straight from the AttributeSet; the styleable ones
     * go through obtainStyledAttributes in the two-argument constructor.
     */
    private static final String SUB_HEADER_SCHEMA_NS = "http://schemas.android.com/apk/res-auto/ptv.customcontrols.submenu";
    private static final String SUB_ITEM_HIGHLIGHT_ITEM = "highlight";
    private static final String SUB_ITEM_BG_RES = "bgresource";
    private static final String SUB_ITEM_HIGHLIGHT_RES = "highlightresource";
    private static final String SUB_ITEM_IMAGE_POSITION = "imageposition";
    private static final String SUB_ITEM_LOCALE = "language";
    /**
     * Values of the language attribute. Only 1 reverses the list; only 2, or a missing or
     * non-numeric value, takes the first scroll branch in subHeaderScrollBy.
     */
    private static final int LOCALE_AR = 1;
    private static final int LOCALE_EN = 2;
    /**
     * Values of the imageposition attribute, matched in positionImage.
     */
    private final static int POSITION_IMAGE_TOP = 1;
    private final static int POSITION_IMAGE_BOTTOM = 2;
    private LinearLayout scrollContainer;
    private LayoutInflater mLayoutInflater;
    private HorizontalScrollView horizontalScroll;
    private float attrsubitempadding;
    private int attrbgcolor;
    private int attrtextcolor;
    private float attritemWidth;
    private float attritemheight;
    private int screenWidth;
    private int screenHeight;
    private Context mContext;
    /**
     * Cell last given the highlight background by highlightSubItem; the delayed scroll moves
     * toward it.
     */
    private View highlightedView;
    private Integer highlighttextcolor;
    private float defitemheight;
    private float defitemWidth;
    private int attrHighlightResource;
    private float attrtextsize;
    private float deftextsize;
    private int attrBgResource;
    /**
     * The same list object passed to initializeViews, after any reversal; highlightSubItems reads
     * entry i for child i.
     */
    private List<Subitem> mSubitemList;
    private SubMenuButtonsClickListener mlistener;
    private SubItemTouchListener mTouchlistener;
    private DisplayMetrics metrics;
    private String attrImgposition;
    private int attrHighlightSubItem;
    private String attrlanguage;
    /**
     * Set from attrlanguage on each initializeViews call and read by subHeaderScrollBy.
     */
    private int language_code;
    private int attrHighlightColor;

    public SubHeader(Context context) {
        // Only the display metrics are set here, so every attribute field keeps its Java default:
        // item width, height and text size are 0, and attrBgResource is 0 rather than -1.
        super(context);
        mContext = context;
        metrics = context.getResources().getDisplayMetrics();
        init();
    }

    public SubHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // -1 when absent, so no cell is highlighted unless an item's position is -1.
        attrHighlightSubItem = attrs.getAttributeIntValue(SUB_HEADER_SCHEMA_NS, SUB_ITEM_HIGHLIGHT_ITEM, -1);
        // -1 marks "no background resource", which lets the per-item and view-wide colours apply.
        attrBgResource = attrs.getAttributeResourceValue(SUB_HEADER_SCHEMA_NS, SUB_ITEM_BG_RES, -1);
        // 0 when absent; setBackgroundResource(0) clears a cell's background when that cell is
        // highlighted.
        attrHighlightResource = attrs.getAttributeResourceValue(SUB_HEADER_SCHEMA_NS, SUB_ITEM_HIGHLIGHT_RES, 0);
        attrImgposition = attrs.getAttributeValue(SUB_HEADER_SCHEMA_NS, SUB_ITEM_IMAGE_POSITION);
        attrlanguage = attrs.getAttributeValue(SUB_HEADER_SCHEMA_NS, SUB_ITEM_LOCALE);
        // null stands for "no highlight text colour". Every later check compares against it.
        String val = attrs.getAttributeValue(SUB_HEADER_SCHEMA_NS, "highlighttextcolor");
        if (val != null && val.length() > 0) {
            highlighttextcolor = Color.parseColor(val);
        } else {
            highlighttextcolor = null;
        }

        // The index in this array is the index passed to the TypedArray getters below, from 0 for
        // text size through 6 for padding. The language entry is not read from t; the raw string
        // attrlanguage is used instead.
        final int attrsResourceIdArray[] = { R.attr.textsize, R.attr.itemheight, R.attr.itemwidth, R.attr.textcolor, R.attr.bgcolor, R.attr.highlightcolor,
                R.attr.subitempadding, R.attr.language };

        // This constructor takes its metrics from the default display, while the one-argument
        // constructor uses the resources' metrics.
        metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        final TypedArray t = context.obtainStyledAttributes(attrs, attrsResourceIdArray);
        // Defaults are in pixels: 100 dp for width and height, and 8 sp for text. At density 2.0 a
        // cell defaults to 200 by 200 px.
        defitemWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, metrics);
        defitemheight = defitemWidth;
        deftextsize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 8, metrics);
        // getDimension returns pixels, which is why settextproperties sets the size with
        // COMPLEX_UNIT_PX.
        attrtextsize = t.getDimension(0, deftextsize);
        attritemheight = t.getDimension(1, defitemheight);
        attritemWidth = t.getDimension(2, defitemWidth);
        attrtextcolor = t.getColor(3, Color.BLACK);
        attrbgcolor = t.getColor(4, Color.WHITE);
        attrHighlightColor = t.getColor(5, Color.WHITE);
        // Left and right padding for each cell, 0 by default.
        attrsubitempadding = t.getDimension(6, 0);

        // Recycled only after every value has been read; t must not be used after this.
        t.recycle();
        init();
    }

    /**
     * The initial setup method of the custom control
     */
    private void init() {

        // Screen size is read once here. Only the width is used, by subHeaderScrollBy.
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as the root attaches the layout's children to SubHeader, so the two
        // findViewById calls below can find them.
        mLayoutInflater.inflate(R.layout.subheader, this);

        horizontalScroll = (HorizontalScrollView) findViewById(R.id.horizontalScrollView1);

        scrollContainer = (LinearLayout) findViewById(R.id.scrollcontainer);
    }

    /**
     * Initializes and draws the submenu events
     * 
     * @param subitemList
     */
    public void initializeViews(List<Subitem> subitemList) {

        // The language attribute is parsed on every call. A null or non-numeric value throws
        // NumberFormatException and falls back to English.
        try {
            language_code = Integer.parseInt(attrlanguage);
        } catch (NumberFormatException e) {
            language_code = LOCALE_EN;
        }

        // Arabic reverses the caller's list in place, so passing the same list twice flips it back
        // to its first order.
        if (language_code == LOCALE_AR && subitemList != null) {
            Collections.reverse(subitemList);
        }
        // highlightSubItems later reads this list by child index, which matches only when no null
        // entries were skipped below.
        mSubitemList = subitemList;
        // Removing the old cells also drops any click listeners that were set on them.
        scrollContainer.removeAllViews();

        if (subitemList != null && subitemList.size() > 0) {

            for (int i = 0; i < subitemList.size(); i++) {
                Subitem subitem = subitemList.get(i);
                if (subitem != null) {
                    View subview = mLayoutInflater.inflate(R.layout.subitem, null);
                    // The position becomes the view id. With duplicate positions, getRequestedView
                    // finds only the first cell.
                    subview.setId(subitem.getmPosition());
                    settextproperties(subitem, subview);
                    // Padding is set only on the left and right, cast to whole pixels.
                    subview.setPadding((int) attrsubitempadding, 0, (int) attrsubitempadding, 0);
                    subview.setEnabled(subitem.isEnabled());
                    scrollContainer.addView(subview);
                }
            }
        }

        // Only the background is set here; settextproperties has already applied the highlight
        // text colour.
        highlightSubItem();

        // The Handler posts on the calling thread's looper. Before layout, getWidth returns 0, so
        // the 500 ms wait gives cells a width before the offset is computed. highlightedView is
        // read when the task runs.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                subHeaderScrollBy(highlightedView);
            }
        }, 500);
    }

    /**
     * Method to set the highlighted item, based on the current selection
     * 
     * @param attrHighlightSubItem
     */
    public void setAttrHighlightSubItem(int attrHighlightSubItem) {
        // Only stores the id. Cells that are already built keep their style until the next
        // initializeViews.
        this.attrHighlightSubItem = attrHighlightSubItem;
    }

    /**
     * Setting the properties of every submenu based on the attribute values
     * 
     * @param subitem
     * @param subview
     */
    private void settextproperties(Subitem subitem, View subview) {

        TextView subtxt = (TextView) subview.findViewById(R.id.textView1);
        String text = subitem.getmText();
        // Blank or null text sets zero lines and leaves the text size unset.
        if (text != null && text.trim().length() > 0) {
            subtxt.setText(text);
            // attrtextsize is already in pixels.
            subtxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, attrtextsize);
        } else {
            subtxt.setLines(0);
        }
        // The colour first comes from the item; the highlight colour below may replace it.
        subtxt.setTextColor(itemTextColor(subitem));
        // A fixed pixel size from the attributes, applied to the text view rather than the
        // inflated cell.
        subtxt.setHeight((int) attritemheight);
        subtxt.setWidth((int) attritemWidth);
        // Background order: the bgresource attribute wins, then the item's colour string, then the
        // view-wide bgcolor.
        if (attrBgResource != -1) {
            subtxt.setBackgroundResource(attrBgResource);
        } else {
            String bgColor = subitem.getmBgColor();
            if (bgColor != null && bgColor.trim().length() > 0) {
                // The colour string must be a decimal int, not "#RRGGBB". For example, "-16777216"
                // is 0xFF000000, opaque black. Any other text throws NumberFormatException.
                int suppliedbgcolor = Integer.parseInt(bgColor);
                subtxt.setBackgroundColor(suppliedbgcolor);
            } else {
                subtxt.setBackgroundColor(attrbgcolor);
            }
        }
        // The highlighted cell gets the highlight text colour now; highlightSubItem sets its
        // background later.
        if (subview.getId() == attrHighlightSubItem && highlighttextcolor != null) {
            subtxt.setTextColor(highlighttextcolor);
        }
        positionImage(subitem, subtxt);
    }

    /**
     * The item's own text colour, or the view-wide one when it has none.
     */
    private int itemTextColor(Subitem subitem) {
        // Uses the same decimal int format as the background colour string, so a non-numeric value
        // throws.
        String textColor = subitem.getmTextColor();
        if (textColor != null && textColor.trim().length() > 0) {
            return Integer.parseInt(textColor);
        }
        return attrtextcolor;
    }

    /**
     * Sets text size programatically
     * 
     * @param position
     * @param textsize
     */
    public void setTextSize(int position, int textsize) {
        // This setter and the three below it do nothing when no cell has the given id.
        View view = getRequestedView(position);
        if (view != null) {
            TextView subtxt = (TextView) view.findViewById(R.id.textView1);
            // setTextSize(int) takes sp, unlike the px size used while building, so 12 here means
            // 12 sp.
            subtxt.setTextSize(textsize);
        }
    }

    /**
     * Sets the background resource programatically at any index
     * 
     * @param position
     * @param res
     */
    public void setBgResource(int position, int res) {
        View view = getRequestedView(position);
        if (view != null) {
            TextView subtxt = (TextView) view.findViewById(R.id.textView1);
            subtxt.setBackgroundResource(res);
        }
    }

    /**
     * Sets the background color programatically at any index
     * 
     * @param position
     * @param color
     */
    public void setBgColor(int position, int color) {
        View view = getRequestedView(position);
        if (view != null) {
            TextView subtxt = (TextView) view.findViewById(R.id.textView1);
            subtxt.setBackgroundColor(color);
        }
    }

    /**
     * Sets the text color programatically at any index
     * 
     * @param position
     * @param color
     */
    public void setTextColor(int position, int color) {
        View view = getRequestedView(position);
        if (view != null) {
            TextView subtxt = (TextView) view.findViewById(R.id.textView1);
            subtxt.setTextColor(color);
        }
    }

    /**
     * Method to return get the requested view when needed
     * 
     * @param position
     * @return the child view with the given id, or null if there is none
     */
    private View getRequestedView(int position) {
        // A linear scan over the cells that returns the first one whose id matches.
        View reqview = null;
        for (int i = 0; i < scrollContainer.getChildCount(); i++) {
            View view = scrollContainer.getChildAt(i);
            if (view.getId() == position) {
                reqview = view;
                break;
            }
        }
        return reqview;
    }

    /**
     * Positions the image provided at the top or below the text
     * 
     * @param subitem
     * @param subtxt
     */
    private void positionImage(Subitem subitem, TextView subtxt) {
        // An image resource of 0 means no image. A non-numeric imageposition string throws
        // NumberFormatException.
        if (subitem.getmImageRes() != 0 && attrImgposition != null) {
            // The attribute must be "1" (top) or "2" (bottom). Any other number, or none, adds no
            // image.
            switch (Integer.parseInt(attrImgposition)) {
                case POSITION_IMAGE_TOP:
                    // The drawable is placed above the text at its intrinsic size.
                    subtxt.setCompoundDrawablesWithIntrinsicBounds(0, subitem.getmImageRes(), 0, 0);
                    break;
                case POSITION_IMAGE_BOTTOM:
                    subtxt.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, subitem.getmImageRes());
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Scrolls the horizontal view towards the given view when the submenu list is wider than the screen
     * 
     * @param v
     */
    private void subHeaderScrollBy(View v) {

        // The offset assumes equal-width cells whose ids count cells from the start. For example,
        // id 5 at width 200 gives 1000, and with a 720 px screen the view scrolls right by 280.
        if (language_code == LOCALE_EN) {
            if (v != null) {
                int offset = v.getId() * v.getWidth();
                if (offset > screenWidth) {
                    horizontalScroll.scrollBy(offset - screenWidth, 0);
                } else {
                    // Otherwise it scrolls left by one cell width. scrollBy moves relative to the
                    // current scroll position.
                    horizontalScroll.scrollBy(-v.getWidth(), 0);
                }
            }
        } else {
            // Any language code other than 2 mirrors the direction: the same numbers scroll by
            // -280, and a cell within the first screen width scrolls right by a full screen width.
            if (v != null) {
                int offset = v.getId() * v.getWidth();
                if (offset > screenWidth) {
                    horizontalScroll.scrollBy(screenWidth - offset, 0);
                } else {
                    horizontalScroll.scrollBy(screenWidth, 0);
                }
            }
        }

    }

    /**
     * Applies the highlight style to the selected submenu item and the normal style to all others
     */
    private void highlightSubItems() {
        // Logs the two text colours on every click handled through setNewButtonClickListener.
        Log.i("highlighttextcolor", "highlighttextcolor: " + highlighttextcolor + " attrtextcolor " + attrtextcolor);
        for (int i = 0; i < scrollContainer.getChildCount(); i++) {
            View view = scrollContainer.getChildAt(i);
            // The selected cell gets the highlight resource and, when one is set, the highlight
            // text colour.
            if (view.getId() == attrHighlightSubItem) {
                TextView subtxt = (TextView) view.findViewById(R.id.textView1);
                subtxt.setBackgroundResource(attrHighlightResource);
                if (highlighttextcolor != null) {
                    subtxt.setTextColor(highlighttextcolor);
                }
            } else {
                TextView subtxt = (TextView) view.findViewById(R.id.textView1);

                // The other cells go back to the view-wide resource or colour; per-item colour
                // strings are not read here.
                if (attrBgResource != -1) {
                    subtxt.setBackgroundResource(attrBgResource);
                } else {
                    subtxt.setBackgroundColor(attrbgcolor);
                }

                // Text colour is reset only when a highlight colour exists, since only then was it
                // changed. It goes back to the item's own colour, as settextproperties gave it.
                if (highlighttextcolor != null) {
                    // Child index i is used directly as the index into mSubitemList.
                    subtxt.setTextColor(itemTextColor(mSubitemList.get(i)));
                }
            }
        }
    }

    /**
     * Highlights the default/selected submenu option
     */
    private void highlightSubItem() {
        // Sets only the background and records the cell for the delayed scroll. When no id
        // matches, highlightedView keeps its earlier value.
        View view = getRequestedView(attrHighlightSubItem);
        if (view != null) {
            TextView subtxt = (TextView) view.findViewById(R.id.textView1);
            subtxt.setBackgroundResource(attrHighlightResource);
            highlightedView = view;
        }
    }

    /**
     * Sets the listener at submenulist item click event
     * 
     * @param listener
     */
    @Deprecated
    public void setButtonClickListener(SubMenuButtonsClickListener listener) {
        // A null listener is ignored, and any earlier handlers stay in place.
        if (listener != null) {
            mlistener = listener;
            // Handlers attach only to the cells that exist now. Each forwards the clicked cell
            // view and leaves the highlight as it is.
            for (int i = 0; i < scrollContainer.getChildCount(); i++) {
                View view = scrollContainer.getChildAt(i);
                view.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Reads the field at click time, so a later call with another listener
                        // redirects every cell.
                        mlistener.onMenuClick(v);
                    }
                });
            }
        }
    }

    /**
     * Works like setButtonClickListener, but passes the cell id and moves the highlight to the
     * clicked cell.
     */
    public void setNewButtonClickListener(SubItemTouchListener listener) {
        if (listener != null) {
            mTouchlistener = listener;
            for (int i = 0; i < scrollContainer.getChildCount(); i++) {
                View view = scrollContainer.getChildAt(i);
                view.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The listener runs before the highlight moves, so during the callback the
                        // old cell still looks selected and attrHighlightSubItem still holds the
                        // old id.
                        mTouchlistener.onSubitemPress(v.getId());
                        attrHighlightSubItem = v.getId();
                        // Restyles every cell, not just the old and new ones.
                        highlightSubItems();
                    }
                });
            }
        }
    }

    /**
     * Shows a short toast with the given message
     * 
     * @param msg
     */
    void showmessage(String msg) {
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }
}
