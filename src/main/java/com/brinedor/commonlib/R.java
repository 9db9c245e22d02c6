package com.brinedor.commonlib;

public final class R {
	
	public static final class style {
		public static final int AppTheme = 2131230878;
		public static final int AppBaseTheme = 2131230731;
	}

	public static final class attr {

		public static final int dividerWidth = 0x7f0100b8;

	}

	public static final class string {
		public static final int app_name = 0x7f060053;
		public static final int no_network_connection_toast = 0x7f06006e;
	}

	public static final class styleable {
		/** Attributes that can be used with a HorizontalListView.
		  @see #HorizontalListView_android_fadingEdgeLength
		  @see #HorizontalListView_android_divider
		  @see #HorizontalListView_android_requiresFadingEdge
		  @see #HorizontalListView_dividerWidth
		 */
		public static final int[] HorizontalListView = {
			0x010100e0, 0x01010129, 0x010103a5, 0x7f0100b8
		};
		/**
		  <p>This symbol is the offset where the {@link android.R.attr#divider}
		  attribute's value can be found in the {@link #HorizontalListView} array.
		  @attr name android:divider
		*/
		public static final int HorizontalListView_android_divider = 1;
		/**
		  <p>This symbol is the offset where the {@link android.R.attr#requiresFadingEdge}
		  attribute's value can be found in the {@link #HorizontalListView} array.
		  @attr name android:requiresFadingEdge
		*/
		public static final int HorizontalListView_android_requiresFadingEdge = 2;
		/**
		  <p>This symbol is the offset where the {@link android.R.attr#fadingEdgeLength}
		  attribute's value can be found in the {@link #HorizontalListView} array.
		  @attr name android:fadingEdgeLength
		*/
		public static final int HorizontalListView_android_fadingEdgeLength = 0;
		/**
		  <p>This symbol is the offset where the {@link com.brinedor.commonlib.R.attr#dividerWidth}
		  attribute's value can be found in the {@link #HorizontalListView} array.
		  @attr name com.brinedor.commonlib:dividerWidth
		*/
		public static final int HorizontalListView_dividerWidth = 3;
	};

}
