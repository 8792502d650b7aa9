/*
 * Shows a list of items as horizontally swiped pages of grids, with a row of dots marking the
 * current page. setDatasource cuts the list into pages of columns × rows items. setPageAdapter
 * then takes a BaseAdapter that also implements GridSource, gives it the current page and binds
 * the ViewPager. Every page's GridView shares that one adapter, and each page change feeds it the
 * selected page and redraws the dots. A tap on a grid item is mapped back to the item on the
 * current page and passed to the OnItemSelectionListener.
 */
package ptv.customcontrols.pagergrid;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import ptv.setantasports.as.R;

public class PagerGrid extends RelativeLayout
{
	
	private final String NAME_SPACE = "http://schemas.android.com/apk/res/ptv.setantasports.au";
	
	private LayoutInflater inflater;
	private ViewPager mpager;
	private View rootview;
	private LinearLayout mpageindicatorlayout;
	private Context mcontext;
	
	/**
	 * Same object as mGridPageAdapter, seen through GridSource; both are set together in
	 * setPageAdapter, and null means no adapter is bound yet.
	 */
	private GridSource mgridsrc;
	private SlidingAdapter mslideAdapter;
	private BaseAdapter mGridPageAdapter;
	private OnItemSelectionListener mItemPressListener;
	/**
	 * Items split into pages in data order; entry i holds the items shown on page i.
	 */
	private ArrayList<ArrayList<?>> mPagerArray;
	
	private int mdatacount;
	private int mcolnum=2;
	private int mrownum=1;
	/**
	 * Page count the ViewPager reports; the starting value is replaced by setDatasource.
	 */
	private int mpagecount=3;
	private int currentindex=0;
	/**
	 * Number of dots setPageIndicators draws; setDatasource sets it equal to mpagecount.
	 */
	private  int mpageindicatorcnt = 0;
	
		
	/**
	 * Default sizes in dp, converted to pixels before use.
	 */
	private float DEF_INDICATOR_SIZE = 10;
	private float DEF_PAGER_SIZE = 190;
	private int DEFAULT_ROW_COL_CNT = 1;
	
	/**
	 * Pixel side of one dot and pixel height of the pager, taken from attributes or the defaults.
	 */
	private float attrindicatorsize = 0;
	private float attrpagersize = 0;
	
	
	
	public PagerGrid(Context context) 
	{
		super(context);
		mcontext = context;
		inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);	
		// No attributes here, so the default sizes apply.
		attrindicatorsize = convertDpToPx(DEF_INDICATOR_SIZE);
		attrpagersize = convertDpToPx(DEF_PAGER_SIZE);
		init();
		
	}
	
	public PagerGrid(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mcontext = context;
		inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);	
		// Attributes are read before init() because init() sizes the pager from attrpagersize.
		init(attrs);
		init();	
	}
	

	private void init()
	{
	
		// Inflating with this view as parent attaches the layout's children here and returns this
		// view, so rootview is the PagerGrid itself.
		rootview = inflater.inflate(R.layout.lib_gridpager, this);
		mpager = (ViewPager)rootview.findViewById(R.id.pager);
		 
		
		mpageindicatorlayout = (LinearLayout)this.findViewById(R.id.page_layout);
		mslideAdapter = new SlidingAdapter();

		
		
		// The height comes from the pagersize attribute, or its default.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,(int) attrpagersize);
		mpager.setLayoutParams(lp);
		mpager.setOnPageChangeListener(
				new ViewPager.OnPageChangeListener() 
				{
		            @Override
		            public void onPageSelected(int pageindex) 
		            {
		            	// All page grids share one adapter, so handing it the selected page's
		            	// items is what makes the visible grid show them.
		            	ArrayList<?> page = mPagerArray.get(pageindex);
						mgridsrc.setPageSource(page);
						
						//set page indicators here
						setPageIndicators(pageindex);
						
					}

					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2)
					{
						// Invalidating on every scroll callback makes the grids redraw from the
						// adapter's current page source while the user swipes.
						mGridPageAdapter.notifyDataSetInvalidated();
					}

					@Override
					public void onPageScrollStateChanged(int arg0) 
					{
					}
	        	}
	    	);
		
		
	}
	
	
	
	/**
	 * Set the item selected listener
	 * @param listener
	 */
	public void setItemSelectedListener(OnItemSelectionListener listener)
	{
		this.mItemPressListener = listener;
	}


	/**
	 * 
	 * Provide the pager with the data you which to display each page.
	 * If touch events are to be passed to child items, setonitemclick in the child class
	 * along with setClickable(false)
	 *  
	 * @param data
	 */
	public void setDatasource(ArrayList<?> data)
	{
		// Rebuilt from scratch on each call, so earlier pages are dropped.
		mPagerArray = new ArrayList<ArrayList<?>>();
		
		mdatacount = data.size();
		int numofviewsperpage = mcolnum * mrownum;
		
		// The page count is the ceiling of items over slots per page: 7 items with 2 columns × 2
		// rows gives 7/4 = 1 remainder 3, so 2 pages of 4 and 3 items. The product of columns and
		// rows must not be zero, and empty data gives 0 pages.
		int rem = mdatacount%numofviewsperpage;
		mpagecount = mdatacount/numofviewsperpage;		
		
		if (rem != 0)
		{
			mpagecount++;
		}
		
		mpageindicatorcnt = mpagecount;
		

		int k=0;
		for (int i=0; i<mpagecount; i++)
		{
			ArrayList<Object> subpage = new ArrayList<Object>();
			// k runs across all pages, so each item lands on exactly one page; the k bound ends
			// the last, partly filled page early.
			for (int j=0; j<numofviewsperpage && k<data.size(); j++)
			{
				Object obj = data.get(k);	
				Log.i("setDatasource","k: "+k);
				k++;
				subpage.add(obj);					
				
			}		
			mPagerArray.add(subpage);
			Log.i("setDatasource","subpage: "+i+" size: "+subpage.size());
		}//end-for
		
		Log.i("setDatasource","mPagerArray: "+mPagerArray.size());
		
		// An attached pager is bound again, so its page count, grids and dots follow the new pages.
		if (mgridsrc != null)
		{
			setPageAdapter(mGridPageAdapter);
		}
				
		
	}//end-method

	
	public void setPageAdapter(BaseAdapter adapter)
	{
		// An adapter that does not implement GridSource is ignored and nothing changes.
		if ( adapter instanceof GridSource)
		{
			mGridPageAdapter = adapter;
			mgridsrc = (GridSource)adapter;
			// mPagerArray comes from setDatasource, so that call has to come first and produce
			// more than currentindex pages.
			ArrayList page = mPagerArray.get(currentindex);		
			mgridsrc.setPageSource(page);
			// The current item is taken only once the pager has its adapter.
			mpager.setAdapter(mslideAdapter);
			mpager.setCurrentItem(currentindex, false);
			
			setPageIndicators(currentindex);
			
		}		
	}
	
	
	public void setColumnCount(int cols)
	{
		// Takes effect at the next setDatasource, which splits pages by columns × rows; new page
		// grids also read mcolnum.
		this.mcolnum = cols;
	}

	public void setRowCount(int rows)
	{
		this.mrownum = rows;
	}

		
	/**
	 * Reads rows, columns, dot size and pager height; indexes 0 to 3 follow the order of the
	 * attribute array, and missing values fall back to 1 or the dp defaults.
	 */
	private void init(AttributeSet attrs)
	{
		//get attributes custom style
		TypedArray a = mcontext.obtainStyledAttributes(attrs,
				new int[]{R.attr.numrows, R.attr.numcolumns, R.attr.indicatorsize, R.attr.pagersize});
		
			mrownum = a.getInteger(0,DEFAULT_ROW_COL_CNT);
			mcolnum = a.getInteger(1,DEFAULT_ROW_COL_CNT);
			attrindicatorsize = a.getDimension(2,convertDpToPx(DEF_INDICATOR_SIZE));
			attrpagersize = a.getDimension(3,convertDpToPx(DEF_PAGER_SIZE));
			
			Log.i("PagerGrid","mrownum: "+mrownum);
			Log.i("PagerGrid","mcolnum: "+mcolnum);
			Log.i("PagerGrid","attrindicatorsize: "+attrindicatorsize);
			Log.i("PagerGrid","attrpagersize: "+attrpagersize);
					
		// The TypedArray goes back to the system once its values sit in fields.
		a.recycle();
		
		
	}
	
	private float convertDpToPx(float val)
	{
		// Scales dp by screen density: at density 2.0 the 190 dp pager default becomes 380 px.
		float px = TypedValue.applyDimension( TypedValue.COMPLEX_UNIT_DIP,val,getResources().getDisplayMetrics() );
		return px;
	}
	
	

	
	//adapter for the grid pages
	private class SlidingAdapter extends PagerAdapter 
	{
		
		@Override
		public int getCount() 
		{
			// The page count comes from the last setDatasource call.
			return mpagecount;
		}

		@Override
		public Object instantiateItem(View collection, int position) 
		{			
			// Each page is a fresh grid inflated without a parent and added to the pager below;
			// destroyItem removes it again.
			View view = inflater.inflate(R.layout.lib_gridlayout, null);
			GridView grid = (GridView)view.findViewById(R.id.gridView1);
			grid.setNumColumns(mcolnum);
			// Every page is bound to the shared adapter, which holds the current page's items.
			grid.setAdapter(mGridPageAdapter);
			
			grid.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> parent, View view,int position, long id) 
				{
					// position counts within the grid, so the item is looked up in the pager's
					// current page, the one the shared adapter shows.
					ArrayList<?> item = mPagerArray.get(mpager.getCurrentItem());
				    mItemPressListener.onItemSelected(item.get(position));
				}
			});
			
			((ViewPager) collection).addView(view, 0);			
		
			// The view itself serves as the page key that isViewFromObject compares against.
			return view;
		}

		
		
		
		@Override
		public void destroyItem(View container, int position, Object object)
		{
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) 
		{
			return (view == (View) object);
		}
		
		
		@Override
		public void setPrimaryItem(ViewGroup container,int position, Object object)
		{	
			super.setPrimaryItem(container, position, object);
		}
		
		
		
	}
	
	
	//API call
	public void setcurrentpage(int index)
	{
		// This is applied only by the next setPageAdapter call (setDatasource makes one once an
		// adapter is set).
		this.currentindex = index;
	}
	
	
	/**
	 * Dots are rebuilt on every call, one per page: the dot at selectedindex gets the yellow
	 * drawable and the others the light gray one.
	 */
	private void setPageIndicators(int selectedindex)
	{
		//reset indicator container each time
		if (mpageindicatorlayout != null)
		{
			if (mpageindicatorlayout.getChildCount() > 0)
			{
				mpageindicatorlayout.removeAllViews();
			}
		
			//set indicator attributes
			for (int i=0; i<mpageindicatorcnt; i++)
			{
				ImageView img = new ImageView(mcontext);
				
				LinearLayout.LayoutParams subparams = new LinearLayout.LayoutParams((int)attrindicatorsize,(int)attrindicatorsize);
				            
				// These margins are raw pixels, not converted from dp.
				subparams.leftMargin = 5;
	            subparams.rightMargin = 5;
	            subparams.topMargin = 5;
	            subparams.bottomMargin = 5;
				
				img.setLayoutParams(subparams); 
	    	
	    		if (selectedindex == i)
	    		{
	    			img.setBackgroundDrawable(mcontext.getResources().getDrawable(R.drawable.yellow_circle));
	    		}
	    		else
	    		{
	    			img.setBackgroundDrawable(mcontext.getResources().getDrawable(R.drawable.lt_gray_circle));
	    		}
	    		mpageindicatorlayout.addView(img);
			}
		}
		else
		{
			//no indicator layout specified
			if (mpageindicatorlayout != null)
				mpageindicatorlayout.setVisibility(View.GONE);
		}
	}
	
	
	
}//end-class
