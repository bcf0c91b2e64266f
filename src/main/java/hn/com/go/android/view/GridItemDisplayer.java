/*
 * Builds the cells of an article grid: one method makes an ad cell holding a Google Publisher ad
 * view, the other fills an article cell from a map of article fields. Article cells keep their
 * child views in a ViewHolder stored as the view's tag, so a recycled convertView skips the
 * lookups, and each bind then resets its image, badges, category and date. Images load through
 * Glide from the video preview URL or else the photo URL, while hidden-image cells get a
 * transparent pixel through AQuery. OnArticleClickListener passes a tapped article's fields and a
 * category label to MainActivity.onNewsPressed.
 */
package hn.com.go.android.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.format.DateUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.renvezo.MainActivity;
import com.renvezo.MyApp;
import com.renvezo.R;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import hn.com.go.android.tags.ArticleFieldsTags;
import hn.com.go.android.tags.ArticleFieldsTags.HomeData;
import hn.com.go.android.utils.AppHelpers;
import hn.com.go.android.utils.CategoryData;
import hn.com.go.android.utils.LocalizationMgr;

import java.util.HashMap;

public class GridItemDisplayer{
	
	/**
	 * Used for inflating, for reading resources and as the Glide request context.
	 */
	private final Context context;
	private final LayoutInflater layoutInflater;
	private final String[] itemsColors;
	/**
	 * Ratio passed to AQuery together with the transparent placeholder bitmap when a cell hides
	 * its image.
	 */
	private static final float GRID_IMAGE_PROPORTIONS = 0.5f;

	public GridItemDisplayer(final Context context)
	{
		this.context = context;
		this.layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.itemsColors = context.getResources().getStringArray(R.array.category_line_colors);
	}

	/**
	 * Inflates a new ad cell on every call and starts the ad request before returning. The ad size
	 * depends on the device resource integer, and the request carries the classification as custom
	 * targeting plus the content URL.
	 */
	public View fillOrCreateAdGridView(String adUnitId, String clasificacion, String contentUrl) {
		View adItem = this.layoutInflater.inflate(R.layout.grid_item_ad, null);

		PublisherAdView      adView   = new PublisherAdView(context);
		TextView             title    = (TextView) adItem.findViewById(R.id.nTituloAd);
		int device = context.getResources().getInteger(R.integer.device);

		if(device == 3) {
			adView.setAdSizes(new AdSize(200,200));
		}
		else {
			adView.setAdSizes(AdSize.MEDIUM_RECTANGLE);
		}

		adView.setAdUnitId(adUnitId);

		PublisherAdRequest adRequest = new PublisherAdRequest.Builder()
				.addCustomTargeting("Clasificacion", clasificacion)
				.addTestDevice("3D90FF4404F832DC3159465CF8FCF602").setContentUrl(contentUrl)
				.build();
		adView.loadAd(adRequest);

		LinearLayout adLayout = (LinearLayout)adItem.findViewById(R.id.rn_ads);
		// Clearing first detaches the title if it was inflated inside this layout, so it can be
		// re-added above the ad; addView throws for a view that still has another parent.
		adLayout.removeAllViews();
		adLayout.addView(title);
		adLayout.addView(adView);
		return adItem;
	}

	public View fillOrCreateGridView(HashMap<ArticleFieldsTags.HomeData,String> articleInfo, int position,
			CategoryData category, boolean hideImage, View convertView, boolean noPhoto, int customResourceId) {
		// The cell shows an image only when the caller allows it and a photo URL or a video
		// preview URL is present; for example, a null PHOTO_URL with a set IMAGE_PREVIEW gives
		// isVideo true and hide false.
		boolean hasPhoto = (articleInfo.get(ArticleFieldsTags.HomeData.PHOTO_URL) != null);
		boolean isVideo = (articleInfo.get(ArticleFieldsTags.Video.IMAGE_PREVIEW) != null);
		String hasVideo = articleInfo.get(ArticleFieldsTags.HomeData.HAS_VIDEO);
		boolean hide = hideImage || !(hasPhoto || isVideo);

		// Large screens keep the regular layout even without an image. Without a custom resource
		// the no-photo layout is used.
		int layoutResId = (customResourceId != 0 && (!hide || AppHelpers.isXLargeScreen(context.getResources()))) ? customResourceId : R.layout.grid_item_nophoto;

		ViewHolder viewHolder;
		// A recycled view keeps the layout it was first inflated with, so the layout choice above
		// only takes effect when a new view is inflated here.
		if (convertView != null && convertView.getTag() instanceof ViewHolder) {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		else
		{
			int layoutId = layoutResId;
			if(customResourceId != 0){
				layoutId = customResourceId;
			}
			convertView = this.layoutInflater.inflate(layoutId, null);
			
			// create a new ViewHolder
			viewHolder = new ViewHolder();
			viewHolder.title = (TextView) convertView.findViewById(R.id.titulo);
			viewHolder.fecha = (TextView) convertView.findViewById(R.id.fecha);
			viewHolder.photo = (ImageView) convertView.findViewById(R.id.grid_item_img);
			View gridNoPhoto = convertView.findViewById(R.id.grid_item_nophoto);
			if (gridNoPhoto != null) viewHolder.noPhotoPlaceholder = (ImageView) gridNoPhoto;
			viewHolder.watermarkVideo = (ImageView) convertView.findViewById(R.id.video_play_watermark);
			viewHolder.watermarkGallery = (ImageView) convertView.findViewById(R.id.gallery_watermark);
			viewHolder.progressIndicator = (ProgressBar)convertView.findViewById(R.id.progress);
			convertView.setTag(viewHolder);
			// Featured styling is applied once, at inflation, and stays on the view through later
			// reuse.
			if (layoutResId == R.layout.grid_item_principal) {
				setUpFeaturedArticleStyle(viewHolder);
			}
		}

		AQuery aq = new AQuery(convertView);
		if (hide){
			// Setting the transparent pixel replaces any image a recycled cell still showed.
			Bitmap noPhotoPlaceholderBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.one_transparent_pixel);
			aq.id(viewHolder.photo).image(noPhotoPlaceholderBitmap, GRID_IMAGE_PROPORTIONS);

			if (viewHolder.noPhotoPlaceholder != null){
				viewHolder.noPhotoPlaceholder.setVisibility(View.VISIBLE);
			}

		} else if (viewHolder.noPhotoPlaceholder != null) {
			viewHolder.noPhotoPlaceholder.setVisibility(View.GONE);
		}

		viewHolder.title.setText(articleInfo.get(HomeData.TITULO));
		// A recycled cell starts without the badges of the article it showed before.
		aq.id(viewHolder.watermarkGallery).gone();
		aq.id(viewHolder.watermarkVideo).gone();
		// SECTION_POS is read here without a null check, so every article map needs it. The
		// gallery and video sections get their badge directly and skip the category label.
		if (articleInfo.get(HomeData.SECTION_POS).equals("gallery_2463")) {
			aq.id(viewHolder.watermarkGallery).visible();
		} else if (articleInfo.get(HomeData.SECTION_POS).equals("videos_pQIM224J")) {
			aq.id(viewHolder.watermarkVideo).visible();
		} else{
			// The category view is looked up on every bind, not only at inflation. A null
			// CATEGORIA passes setText but then throws on equals, and the catch blanks the label,
			// so no badge is shown.
			viewHolder.category = (TextView) convertView.findViewById(R.id.subcat_tv);
			try {
				viewHolder.category.setText(articleInfo.get(HomeData.CATEGORIA));
				if (articleInfo.get(HomeData.CATEGORIA).equals("Fotogalerías")) {
					aq.id(viewHolder.watermarkGallery).visible();
				} else if (hasVideo != null && hasVideo.equals("1")) {
					aq.id(viewHolder.watermarkVideo).visible();
				}
			} catch (NullPointerException e) {
				e.printStackTrace();
				viewHolder.category.setText("");
			}
		}
		// FECHA_RAW holds seconds since the epoch: "1700000000" becomes 1,700,000,000,000 ms
		// before formatting. A non-numeric value throws NumberFormatException, and when the field
		// is absent the date view is left untouched.
		String fechaRaw = articleInfo.get(HomeData.FECHA_RAW);
		if (fechaRaw != null) {
			long epochMillis = Long.parseLong(fechaRaw) * DateUtils.SECOND_IN_MILLIS;
			String fecha = LocalizationMgr.getInstance().formatDate(epochMillis);
			aq.id(viewHolder.fecha).text(fecha);
		}

		if (!hide) {
			String imageUrl;
			// When both URLs are present the video preview wins over the photo.
			if(isVideo) {
				imageUrl = articleInfo.get(ArticleFieldsTags.Video.IMAGE_PREVIEW);
			}
			else {
				imageUrl = articleInfo.get(HomeData.PHOTO_URL);
			}
			// Glide caches both source and transformed images on disk, shows place_holder while
			// loading and on failure, and center-crops into the cell's ImageView.
			Glide.with(context).load(imageUrl)
					.diskCacheStrategy(DiskCacheStrategy.ALL)
					.placeholder(R.drawable.place_holder)
					.error(R.drawable.place_holder)
					.centerCrop()
					.into(viewHolder.photo);
		}

		return convertView;
	}

	/**
	 * The dimensions are read as pixels, so setTextSize uses COMPLEX_UNIT_PX to keep them from
	 * being scaled again. The line spacing value is added as extra space with a multiplier of 1.0.
	 */
	private void setUpFeaturedArticleStyle(final ViewHolder viewHolder) {
		Resources resources = context.getResources();
		viewHolder.title.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(R.dimen.gridItemFeatured_title_textSize));
		viewHolder.title.setLineSpacing(resources.getDimensionPixelSize(R.dimen.gridItemFeatured_title_lineSpacingExtra), 1.0f);
	}


	/**
	 * Holds the article data captured when the listener was created and passes it to the activity
	 * on each click.
	 */
	public static class OnArticleClickListener implements View.OnClickListener {
		private final HashMap<ArticleFieldsTags.HomeData, String> article;
		private final MainActivity mainActivity;
		private final CategoryData mCategory;
		private final Integer mPosition;
		private final Integer mCount;

		public OnArticleClickListener (CategoryData category, HashMap<ArticleFieldsTags.HomeData, String> article, MainActivity mainActivity, Integer position, Integer count) {
			this.article = article;
			this.mainActivity = mainActivity;
			this.mCategory = category;
			this.mPosition = position;
			this.mCount = count;
		}

		@Override
		public void onClick(final View v) {
			// Without an activity the click is ignored.
			if (this.mainActivity == null) return;
			final String newsId = article.get(HomeData.ID);
			final String newsIdURL = article.get(HomeData.ID_URL);
			final String articleTitle = article.get(HomeData.TITULO);
			final String articlePhotoURL = article.get(HomeData.PHOTO_URL);
			String categoryLabel;
			if (article.get(HomeData.CATEGORIA) != null) {
				categoryLabel = article.get(HomeData.CATEGORIA);
			} else {
				// When CATEGORIA is absent, SECTION_POS names the menu position. A non-numeric
				// value or a failed menu lookup falls back to the home item's label.
				try {
					int secPos = Integer.parseInt(article.get(HomeData.SECTION_POS));
					categoryLabel = MyApp.getMenu().getMenuInfoAtPosition(secPos).getLabel();
				} catch (Exception e) {
					categoryLabel = MyApp.getMenu().getHomeItemInfo().getLabel();
				}

			}
			// Passes count before position, followed by the category and the article fields.
			mainActivity.onNewsPressed(mCount, mPosition, this.mCategory, newsId, categoryLabel, newsIdURL, articleTitle, articlePhotoURL);
		}
	}

	/**
	 * Filled once per inflated view; a view missing from the layout leaves its field null, and
	 * noPhotoPlaceholder is only set when the layout has that view.
	 */
	public static class ViewHolder {
		ImageView photo;
		ImageView noPhotoPlaceholder;
		TextView title;
		TextView fecha;
		public ImageView watermarkVideo;
		public ImageView watermarkGallery;
		TextView category;
		public ProgressBar progressIndicator;
	}
}
