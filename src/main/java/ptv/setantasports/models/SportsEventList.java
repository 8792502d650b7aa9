/*
 * Models a nested category tree that SportsEventsParser reads from JSON. A top category holds a
 * Subcategorylist of CategoryItem, each CategoryItem holds a SubcategoryEventList of
 * SubcategoryItems, and each of those holds an EventList of EventItem. Every level calls its
 * children subCategories, so the JSON key is the same at each depth while the Java type changes.
 * The list subclasses give each level a concrete element type, and their toString wraps the
 * ArrayList text.
 */
package ptv.setantasports.models;

import java.util.ArrayList;

public class SportsEventList {
	
	public String categoryName;
	public String categoryId;
	public Subcategorylist subCategories;
	
	@Override
	public String toString() {
		return "SportsEventList [categoryName=" + categoryName
				+ ", categoryId=" + categoryId + ", subCategories="
				+ subCategories + "]";
	}
	
	public static class Subcategorylist extends ArrayList<CategoryItem> {

		@Override
		public String toString() {
			return "Subcategorylist [toString()=" + super.toString() + "]";
		}
	}

	public static class CategoryItem {
		
		public String categoryName;
		public String categoryId;
		public SubcategoryEventList subCategories;

		@Override
		public String toString() {
			return "CategoryItem [categoryName=" + categoryName
					+ ", categoryId=" + categoryId + ", subCategories="
					+ subCategories + "]";
		}
		
	}
	

	public static class SubcategoryEventList extends ArrayList<SubcategoryItems> {

		@Override
		public String toString() {
			return "SubcategoryEventList [toString()=" + super.toString() + "]";
		}
		
	}
	
	public static class SubcategoryItems {
		
		public String categoryName;
		public String categoryId;
		public EventList subCategories;
		
		@Override
		public String toString() {
			return "SubcategoryItems [categoryName=" + categoryName
					+ ", categoryId=" + categoryId + ", subCategories="
					+ subCategories + "]";
		}
	}
	
	public static class EventList extends ArrayList<EventItem> {

		@Override
		public String toString() {
			return "EventList [toString()=" + super.toString() + "]";
		}
	}
	
	public static class EventItem {

		public String categoryName ;
		public String competitionLogo;
		public String categoryId;
		public String catchUpType ;
		public String catchUpFilter ;
		public String catchUpContent ;
		/**
		 * Points back to the top-level list type, which lets the tree repeat below an event.
		 */
		public Subcategorylist subCategories;
		
		@Override
		public String toString() {
			return "EventItem [categoryName=" + categoryName
					+ ", competitionLogo=" + competitionLogo + ", categoryId="
					+ categoryId + ", catchUpContent=" + catchUpContent
					+ ", catchUpType=" + catchUpType + ", catchUpFilter="
					+ catchUpFilter + ", subCategories=" + subCategories + "]";
		}
		
	}

}
