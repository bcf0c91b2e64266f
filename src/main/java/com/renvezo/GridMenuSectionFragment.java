/*
 * A grid fragment for the menu section whose position arrives in its arguments; it loads that
 * section's articles with ArticlesContentLoader. onCreate also reads the menu item one position
 * earlier and passes its fields to setAdMobBanner.
 */
package com.renvezo;

import android.os.Bundle;

import hn.com.go.android.utils.CategoryData;
import hn.com.go.android.utils.EndpointMenuItem;
import hn.com.go.android.utils.ErrorDialogFactory;
import hn.com.go.android.utils.loaders.ArticlesContentLoader;
import hn.com.go.android.utils.loaders.BaseContentLoader;

public class GridMenuSectionFragment extends AbstractGridFragment
{

	public static final String TAGARG_POS = "mPos";

	private int mPos = 0;
	private EndpointMenuItem menuItem;
	private EndpointMenuItem itemPage;


	public static GridMenuSectionFragment newFragment(int section) {
		GridMenuSectionFragment fragment = new GridMenuSectionFragment();

		Bundle args = new Bundle();
		args.putInt(TAGARG_POS, section);
		fragment.setArguments(args);

		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		if (getArguments() != null) {
			mPos = getArguments().getInt(TAGARG_POS);
		}
		// Any exception here is swallowed and can leave menuItem null, which isAlreadyLoaded
		// allows for.
		try {
			this.menuItem = MyApp.getMenu().getMenuInfoAtPosition(mPos);

			this.itemPage = MyApp.getMenu().getMenuInfoAtPosition(mPos - 1);

			// Passes label, rating, identifier and content URL as MainActivity.setAdMobBanner's
			// name, id, idNote and nameNote.
			mainActivity.setAdMobBanner(itemPage.getLabel(), itemPage.getRating(),itemPage.getIdentifier(), itemPage.getContentURL());

		}catch (Exception e){

		}

		super.onCreate(savedInstanceState);
	}

	@Override
	protected BaseContentLoader createContentLoader() {
        ErrorDialogFactory errorDialogFactory = new ErrorDialogFactory("Cancelar", new RefreshContentErrorDlgListener());
		return new ArticlesContentLoader(getActivity(), menuItem, errorDialogFactory, new ContentLoadedListener());
	}

	@Override
	protected boolean isAlreadyLoaded() {
		// false when the onCreate lookup failed, so loading is attempted rather than assumed done.
		return menuItem != null && menuItem.isLoaded();
	}

	@Override
	protected CategoryData getCategory() {
		return menuItem;
	}
}
