/*
 * Serializable holder for one content entry, either an article or a header row, read and written
 * through plain accessors. Every value, including times, sizes and ids, is kept as a string and is
 * never parsed or checked. The header flag and the initial section type come from the constructor;
 * only the section type has a setter. The public static SECTION_TYPE_* fields are shared by all
 * instances and hold no value in this class until code assigns one.
 */
package ptv.setantasports.utils;

import java.io.Serializable;

public class TestDataItem implements Serializable {
	
	/**
	 * A fixed id stops Java serialization from computing one from the class shape, so adding
	 * fields does not by itself make earlier serialized forms unreadable.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Set only by the constructor; there is no setter, so it cannot change after construction.
	 */
	private boolean isHeader = false;

	private String mTitle;
	private String mDesc;
	private String mPubDate;
	private String mThumb;
	private String mLink;
	private String mContentEncoded;
	private String mAuthor;
	private String mTypeId;
	private String mLastUpdate;
	private String mLength;
	private String mId;
	private String mImageId;
	private String mImageWidth;
	private String mImageHeight;
	private String mThumbId;
	private String mThumbWidth;
	private String mThumbHeight;
	private String mFileId;
	private String mFileFormatId;
	private String mFileUploaded;
	private String mCreatedTime;
	/**
	 * NewsTESTParser fills this from the trimmed ms attribute of the publishedDate tag; it stays
	 * text here.
	 */
	private String mMillis;
	/**
	 * NewsTESTParser stores the text of the image tag here.
	 */
	private String mArticleImage;

	// flag indicating if this article is saved by user in favorites
	private boolean mIsFav;
	private String mSectionType;

	/**
	 * Public, static and non-final with no initializer, so each of these is null until some code
	 * assigns it, and every instance reads the same value.
	 */
	public static String SECTION_TYPE_NEWS;
	public static String SECTION_TYPE_BLOGS;
	public static String SECTION_TYPE_COLUMNISTS;
	public static String SECTION_TYPE_PLAYER_INTERVIEWS;
	public static String SECTION_TYPE_VIDEOS;
	public static String SECTION_TYPE_HIGHLIGHTS;
	public static String SECTION_TYPE_EVENTS;

	/**
	 * NewsTESTParser passes false and null for every article it builds.
	 */
	public TestDataItem(boolean header, String sectionType) {
		isHeader = header;
		mSectionType = sectionType;
	}

	public boolean isHeader() {
		return isHeader;
	}

	public void setId(String id) {
		mId = id;
	}

	public String getId() {
		return mId;
	}

	public void setTitle(String title) {
		this.mTitle = title;
	}

	public String getTitle() {
		return mTitle;
	}

	public void setLink(String link) {
		this.mLink = link;
	}

	public String getLink() {
		return mLink;
	}

	/**
	 * The parser in this package writes publish time through setmMillis, not through this setter.
	 */
	public void setPubDate(String pubDate) {
		this.mPubDate = pubDate;
	}

	public String getPubDate() {
		return mPubDate;
	}

	public void setDesc(String desc) {
		mDesc = desc;

	}

	public String getDesc() {
		return mDesc;
	}

	public void setContentEncoded(String contentEncoded) {
		this.mContentEncoded = contentEncoded;

	}

	public String getContentEncoded() {
		return mContentEncoded;
	}

	public void setThumb(String thumb) {
		mThumb = thumb;

	}

	public String getThumb() {
		return mThumb;
	}

	public void setAuthor(String author) {
		this.mAuthor = author;

	}

	public String getAuthor() {
		return this.mAuthor;
	}

	public void setLastUpdate(String lastUpdate) {
		this.mLastUpdate = lastUpdate;

	}

	public String getLastUpdate() {
		return this.mLastUpdate;
	}

	public void setLength(String length) {
		this.mLength = length;

	}

	public String getLength() {
		return this.mLength;
	}

	public void setTypeId(String typeId) {
		this.mTypeId = typeId;
	}

	public String getTypeId() {
		return mTypeId;
	}

	public String getSectionType() {
		return mSectionType;
	}

	public void setSectionType(String sectionType) {
		this.mSectionType = sectionType;
	}

	public String getmImageId() {
		return mImageId;
	}

	public void setmImageId(String mImageId) {
		this.mImageId = mImageId;
	}

	public String getmImageWidth() {
		return mImageWidth;
	}

	public void setmImageWidth(String mImageWidth) {
		this.mImageWidth = mImageWidth;
	}

	public String getmImageHeight() {
		return mImageHeight;
	}

	public void setmImageHeight(String mImageHeight) {
		this.mImageHeight = mImageHeight;
	}

	public String getmThumbId() {
		return mThumbId;
	}

	public void setmThumbId(String mThumbId) {
		this.mThumbId = mThumbId;
	}

	public String getmThumbWidth() {
		return mThumbWidth;
	}

	public void setmThumbWidth(String mThumbWidth) {
		this.mThumbWidth = mThumbWidth;
	}

	public String getmThumbHeight() {
		return mThumbHeight;
	}

	public void setmThumbHeight(String mThumbHeight) {
		this.mThumbHeight = mThumbHeight;
	}

	public String getmFileId() {
		return mFileId;
	}

	public void setmFileId(String mFileId) {
		this.mFileId = mFileId;
	}

	public String getmFileFormatId() {
		return mFileFormatId;
	}

	public void setmFileFormatId(String mFileFormatId) {
		this.mFileFormatId = mFileFormatId;
	}

	public String getmFileUploaded() {
		return mFileUploaded;
	}

	public void setmFileUploaded(String mFileUploaded) {
		this.mFileUploaded = mFileUploaded;
	}

	public String getmCreatedTime() {
		return mCreatedTime;
	}

	public void setmCreatedTime(String mCreatedTime) {
		this.mCreatedTime = mCreatedTime;
	}

	public String getmMillis() {
		return mMillis;
	}

	public void setmMillis(String mMillis) {
		this.mMillis = mMillis;
	}

	public String getmArticleImage() {
		return mArticleImage;
	}

	public void setmArticleImage(String mArticleImage) {
		this.mArticleImage = mArticleImage;
	}

	/**
	 * Defaults to false; the matching getter is getmIsFavorite.
	 */
	public void setIsFavorite(boolean isFav) {
		mIsFav = isFav;
	}

	public boolean getmIsFavorite() {
		return mIsFav;
	}

}
