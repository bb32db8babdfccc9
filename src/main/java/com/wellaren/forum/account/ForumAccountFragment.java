/*
 * Shows one forum module's account and forum-info screen as two cards, after a background task has
 * loaded the forum config and logged the user on. onActivityCreated finds the module from the
 * ARG_MODULE_ID argument, hides both cards and starts ForumDataLoadTask. Its onPostExecute builds
 * new ForumAccountCard and ForumInfoCard objects, whose rows depend on the module's sign-in state
 * and config at that moment, then fades out the progress bar. Tapping a row starts an activity
 * keyed by the module id, and a REQUEST_RELOAD result starts the load again. The inner cards read
 * the fragment's appContext, moduleId and forumModule fields, so onActivityCreated must have run
 * before any card is built.
 */
package com.wellaren.forum.account;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.wellaren.activity.MainActivity;
import com.wellaren.activity.forum.ForumConversationActivity;
import com.wellaren.activity.forum.ForumMessageActivity;
import com.wellaren.activity.forum.ForumPeopleActivity;
import com.wellaren.activity.forum.ForumProfileActivity;
import com.wellaren.activity.forum.ForumSearchActivity;
import com.wellaren.activity.forum.ForumSettingsActivity;
import com.wellaren.activity.forum.ForumSignInActivity;
import com.wellaren.activity.forum.ForumSignUpActivity;
import com.wellaren.activity.forum.ForumStatisticsActivity;
import com.wellaren.context.ApplicationContext;
import com.wellaren.fragment.BaseFragment;
import com.wellaren.model.forum.ForumModule;
import com.wellaren.task.BaseAsyncTask;
import com.wellaren.util.ColorUtils;
import com.wellaren.util.ErrorLogger;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.free.job.alert.R;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.CardHeader;
import it.gmariotti.cardslib.library.prototypes.CardWithList;
import it.gmariotti.cardslib.library.view.CardViewNative;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the SearchView close and query listeners so that the action-bar search box reports to
 * this fragment, which then opens the search activity.
 */
public final class ForumAccountFragment extends BaseFragment implements SearchView.OnCloseListener, SearchView.OnQueryTextListener {
	/**
	 * Set in onCreate and used by almost every later method, so onCreate has to run before
	 * onCreateView and the card classes.
	 */
	protected ApplicationContext appContext;
	/**
	 * Read from the arguments in onActivityCreated and passed as ARG_MODULE_ID to every activity
	 * this screen starts.
	 */
	protected long moduleId;
	/**
	 * Looked up once per activity creation; the load task fills its config and user, and the
	 * sign-out dialog sets user back to null.
	 */
	private ForumModule forumModule;
	/**
	 * Holds the most recent load, so that refresh can check its status before it starts another.
	 */
	private ForumDataLoadTask loadTask;
	private SearchView searchView;
	private CardViewNative accountCard;
	private CardViewNative forumCard;
	/**
	 * Assigned from the menu in onCreateOptionsMenu even when the item is hidden;
	 * onQueryTextSubmit collapses it after a search.
	 */
	protected MenuItem searchItem = null;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this flag, onCreateOptionsMenu and onOptionsItemSelected are never called for
		// this fragment.
		setHasOptionsMenu(true);
		// The application object must be an ApplicationContext, or this cast throws
		// ClassCastException.
		appContext = (ApplicationContext) getActivity().getApplicationContext();
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		// themes
		if (appContext.metadataManager.metadata.PrimaryBgColor.equals("DARK")) {
			return inflater.inflate(R.layout.forum_account_dark, null);
		} else {
			return inflater.inflate(R.layout.forum_account_light, null);
		}
	}

	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// get arguments
		moduleId = getArguments().getLong("ARG_MODULE_ID");

		// module
		forumModule = appContext.forumManager.getModule(moduleId);

		// views
		accountCard = (CardViewNative) getActivity().findViewById(R.id.card_account);
		// Both cards stay hidden until onPostExecute fills them, so an empty card never shows
		// while loading.
		accountCard.setVisibility(View.GONE);

		forumCard = (CardViewNative) getActivity().findViewById(R.id.card_forum);
		forumCard.setVisibility(View.GONE);

		// load
		loadTask = new ForumDataLoadTask();
		loadTask.execute();

	}

	@Override
	public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);

		inflater.inflate(R.menu.forum_browse_option_menu, menu);

		try {
			MenuItem refreshItem = menu.findItem(R.id.menu_refresh);

			searchItem = menu.findItem(R.id.menu_search);
			// Search is hidden for a guest when guest search is off, and on any host that is not
			// MainActivity. Example: a signed-in user in MainActivity sees search even when guest
			// search is disabled.
			if ((!forumModule.isGuestSearchEnabled() && !forumModule.isSignedIn()) || !(getActivity() instanceof MainActivity)) {
				searchItem.setVisible(false);
			} else {
				searchItem.setVisible(true);
				searchView = (SearchView) searchItem.getActionView();
				try {
					searchView.setIconifiedByDefault(true);
					searchView.setQueryHint(getString(R.string.search_hint));
					final SearchManager searchManager = (SearchManager) appContext.getSystemService(Context.SEARCH_SERVICE);
					if (null != searchManager) {
						// The searchable configuration comes from the host activity's component.
						final SearchableInfo searchableInfo = searchManager.getSearchableInfo(getActivity().getComponentName());
						searchView.setSearchableInfo(searchableInfo);
					}
					searchView.setOnQueryTextListener(this);
					searchView.setOnCloseListener(this);
				} catch (Exception e) {
					ErrorLogger.log(e);
				}
				
				// colors
				if (ColorUtils.getContrastColor(Color.parseColor(appContext.metadataManager.metadata.ActionBarBgColor)) == Color.WHITE) {
					refreshItem.setIcon(R.drawable.ic_refresh_white_24dp);
					searchItem.setIcon(R.drawable.ic_search_white_24dp);
				} else {
					refreshItem.setIcon(R.drawable.ic_refresh_black_24dp);
					searchItem.setIcon(R.drawable.ic_search_black_24dp);
				}			
			}
		} catch (Exception ex) {
			// A failure is only logged; the inflated menu stays as it is.
			ErrorLogger.log(ex);
		}

	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_refresh:
			// A new load starts only when none exists or the last one has finished, so a tap
			// during a load is ignored.
			if ((loadTask == null) || (loadTask.status == BaseAsyncTask.Status.FINISHED)) {
				loadTask = new ForumDataLoadTask();
				loadTask.execute();
			}
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only REQUEST_RELOAD triggers a reload here; all other request codes are left to the
		// superclass.
		if (requestCode == MainActivity.REQUEST_RELOAD) {
			loadTask = new ForumDataLoadTask();
			loadTask.execute();
		}
	}

	private final class ForumDataLoadTask extends BaseAsyncTask {
		@Override
		protected Object doInBackground() {
			// The Boolean from loadAccount is not used by onPostExecute, which rebuilds the cards
			// from whatever state the module is in after the attempt.
			return loadAccount();
		}

		@Override
		protected void onPreExecute() {
			try {
				// getView can be null at this point; the resulting exception is caught and logged.
				ProgressBar progress = (ProgressBar) getView().findViewById(R.id.progress);
				progress.setVisibility(View.VISIBLE);
			} catch (Exception ex) {
				ErrorLogger.log(ex);
			}
		}

		@Override
		protected void onCancelled() {

		}

		@Override
		protected void onPostExecute(final Object result) {
			// The fragment may have been detached while the task ran; getString and the views
			// would fail then, so nothing is built.
			if (isAdded()) {
				ForumAccountCard newAccountCard = new ForumAccountCard(appContext);
				newAccountCard.init();
				// The first load attaches the card with setCard; later loads swap it in with
				// replaceCard.
				if (accountCard.getCard() == null) {
					accountCard.setCard(newAccountCard);
				} else {
					accountCard.replaceCard(newAccountCard);
				}
				accountCard.setVisibility(View.VISIBLE);

				ForumInfoCard newForumCard = new ForumInfoCard(appContext);
				newForumCard.init();
				if (forumCard.getCard() == null) {
					forumCard.setCard(newForumCard);
				} else {
					forumCard.replaceCard(newForumCard);
				}
				forumCard.setVisibility(View.VISIBLE);

				try {
					if (getView() != null) {
						ProgressBar progress = (ProgressBar) getView().findViewById(R.id.progress);
						// The fade-out runs first and the listener then sets the bar to GONE;
						// without that, the bar would reappear once the animation finished.
						Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out_fast);
						animation.setAnimationListener(new ProgressFadeListener(progress));
						progress.startAnimation(animation);
					}
				} catch (Exception ex) {
					ErrorLogger.log(ex);
				}
			}
		}

		/**
		 * Loads the forum config only when the module has none, and logs on only when the module
		 * has no user. Returns true on success and false after logging any exception.
		 */
		private Boolean loadAccount() {
			try {
				// forum config
				if (forumModule.forumConfig == null) {
					appContext.forumManager.loadForumConfig(moduleId);
				}

				// log on
				if ((forumModule.user == null)) {
					// With no session, the credentials saved in preferences are set before logging
					// on; after a sign-out these are null.
					if (!appContext.forumManager.hasSession()) {
						String autoLogOnUserName = appContext.preferences.getForumUserName(forumModule);
						String autoLogOnPassword = appContext.preferences.getForumPassword(forumModule);
						appContext.forumManager.setCredentials(autoLogOnUserName, autoLogOnPassword);

					}
					// Runs whenever the module has no user, even when a session already exists.
					appContext.forumManager.logOn(moduleId);
				}

				return true;
			} catch (Exception e) {
				ErrorLogger.log(e);
				return false;
			}
		}

	}

	/**
	 * Logs out on the server in the background, then clears the manager's session credentials so
	 * that the next loadAccount reads the saved preferences again.
	 */
	private final class ForumSignOutTask extends BaseAsyncTask {
		private boolean loggedOut;

		@Override
		protected Object doInBackground() {
			// logOut runs before the session fields are cleared, so it still sees the old
			// credentials.
			loggedOut = appContext.forumManager.logOut(moduleId);
			// clear session state
			appContext.forumManager.sessionUserName = null;
			appContext.forumManager.sessionPassword = null;
			return null;
		}

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected void onCancelled() {

		}

		@Override
		protected void onPostExecute(final Object result) {
			try {
				isAdded();
			} catch (Exception ex) {
				ErrorLogger.log(ex);
			}
		}

	}

	/**
	 * Hides the progress bar when its fade-out animation ends; the start and repeat callbacks do
	 * nothing.
	 */
	final class ProgressFadeListener implements Animation.AnimationListener {
		private ProgressBar progressBar;

		public ProgressFadeListener(final ProgressBar progressBar) {
			this.progressBar = progressBar;
		}

		@Override
		public void onAnimationStart(final Animation animation) {
		}

		@Override
		public void onAnimationRepeat(final Animation animation) {
		}

		@Override
		public void onAnimationEnd(final Animation animation) {
			progressBar.setVisibility(View.GONE);
		}
	}

	// Account
	// -----------------------------------------------------------------------------------------

	public final class ForumAccountCard extends CardWithList {

		/**
		 * Rebuilt from scratch on each initChildren call, so the rows always match the module's
		 * current state.
		 */
		private List<CardWithList.ListObject> items;

		public ForumAccountCard(final Context context) {
			super(context);
		}

		@Override
		protected CardHeader initCardHeader() {
			ForumAccountHeader header = new ForumAccountHeader(mContext);

			// The user name and avatar appear only when signed in with a non-empty user name;
			// otherwise the generic title is shown and avatarUrl stays null, which gives the
			// default avatar.
			if (forumModule.isSignedIn() && !TextUtils.isEmpty(forumModule.user.userName)) {
				header.mTitle = forumModule.user.userName;
				header.avatarUrl = forumModule.user.avatarUrl;
			} else {
				header.mTitle = getString(R.string.account);
			}

			return header;
		}

		@Override
		protected void initCard() {
			// With the empty view turned off, a card with no rows shows only its header.
			setUseEmptyView(false);
		}

		@Override
		protected List<CardWithList.ListObject> initChildren() {
			// A signed-out user gets Sign In and, if allowed, Sign Up. A signed-in user gets
			// Messages and Conversations when enabled, then Profile and Sign Out. Example: signed
			// in with messages on and conversations off gives Messages, Profile, Sign Out.
			items = new ArrayList<CardWithList.ListObject>();

			// Sign In
			if (!forumModule.isSignedIn()) {
				ForumAccountItem subtitle = new ForumAccountItem(this);
				subtitle.label = getString(R.string.sign_in);
				subtitle.action = "SIGNIN";
				subtitle.iconRes = R.drawable.ic_person_grey600_18dp;
				items.add(subtitle);
			}

			// Sign Up
			if (!forumModule.isSignedIn() && forumModule.forumConfig != null && forumModule.forumConfig.signUpAllowed != null
					&& forumModule.forumConfig.signUpAllowed.equals("1")) {
				ForumAccountItem subtitle = new ForumAccountItem(this);
				subtitle.label = getString(R.string.sign_up);
				subtitle.action = "SIGNUP";
				subtitle.iconRes = R.drawable.ic_person_grey600_18dp;
				items.add(subtitle);
			}

			// Messages
			if (forumModule.isSignedIn() && forumModule.isMessageEnabled()) {
				ForumAccountItem subtitle = new ForumAccountItem(this);
				subtitle.label = getString(R.string.messages);
				subtitle.action = "MESSAGE";
				subtitle.iconRes = R.drawable.ic_message_grey600_18dp;
				items.add(subtitle);
			}
			
			// Conversations
			if (forumModule.isSignedIn() && forumModule.isConversationEnabled()) {
				ForumAccountItem subtitle = new ForumAccountItem(this);
				subtitle.label = getString(R.string.conversations);
				subtitle.action = "CONVERSATION";
				subtitle.iconRes = R.drawable.ic_message_grey600_18dp;
				items.add(subtitle);
			}
			
			// Profile
			if (forumModule.isSignedIn()) {
				ForumAccountItem subtitle = new ForumAccountItem(this);
				subtitle.label = getString(R.string.profile);
				subtitle.action = "PROFILE";
				subtitle.iconRes = R.drawable.ic_account_circle_grey600_48dp;
				items.add(subtitle);
			}
			
			// Sign Out
			if (forumModule.isSignedIn()) {
				ForumAccountItem subtitle = new ForumAccountItem(this);
				subtitle.label = getString(R.string.sign_out);
				subtitle.action = "SIGNOUT";
				subtitle.iconRes = R.drawable.ic_person_grey600_18dp;
				items.add(subtitle);
			}
			
			return items;
		}

		@Override
		public View setupChildView(final CardWithList.ListObject cardSubtitle, final View view) {
			TextView label = (TextView) view.findViewById(R.id.row_label);
			TextView value = (TextView) view.findViewById(R.id.row_value);
			ImageView icon = (ImageView) view.findViewById(R.id.icon);
			ForumAccountItem item = (ForumAccountItem) cardSubtitle;
			label.setText(item.label);
			// initChildren never sets value, so it is null here, and TextView shows an empty
			// string for null text.
			value.setText(item.value);
			icon.setImageResource(item.iconRes);
			// The icon tint is the same fixed colour, at alpha 200, in both themes.
			icon.setColorFilter(Color.argb(200, 60, 178, 239));
			return view;
		}

		@Override
		public int getChildLayoutId() {
			// The row layout follows the same "DARK" check as the fragment's own layout.
			if (appContext.metadataManager.metadata.PrimaryBgColor.equals("DARK")) {
				return R.layout.forum_account_cardwithlist_item_dark;
			} else {
				return R.layout.forum_account_cardwithlist_item_light;
			}
		}

		/**
		 * Card header that shows the signed-in user's avatar and name; avatarUrl is set by
		 * initCardHeader.
		 */
		public final class ForumAccountHeader extends CardHeader {
			public String avatarUrl;

			public ForumAccountHeader(final Context context) {
				super(context, R.layout.forum_account_cardwithlist_header_main);
			}

			@Override
			public void setupInnerViewElements(final View parent) {

				if (parent != null) {
					SimpleDraweeView image = (SimpleDraweeView) parent.findViewById(R.id.card_header_ico);
					if (image != null) {
						try {
							// An empty URL loads the bundled default avatar for the current theme;
							// otherwise the URL is fetched. Passing the old controller lets Fresco
							// reuse it when the header is bound again.
							if (TextUtils.isEmpty(avatarUrl)) {
								if (appContext.metadataManager.metadata.PrimaryBgColor.equals("DARK")) {
									image.setController(Fresco.newDraweeControllerBuilder()
											.setImageRequest(ImageRequestBuilder.newBuilderWithResourceId(R.drawable.default_avatar_dark).build()).setTapToRetryEnabled(false)
											.setOldController(image.getController()).build());
								} else {
									image.setController(Fresco.newDraweeControllerBuilder()
											.setImageRequest(ImageRequestBuilder.newBuilderWithResourceId(R.drawable.default_avatar_light).build()).setTapToRetryEnabled(false)
											.setOldController(image.getController()).build());
								}
							} else {
								image.setController(Fresco.newDraweeControllerBuilder()
										.setImageRequest(ImageRequestBuilder.newBuilderWithSource(Uri.parse(avatarUrl)).build()).setTapToRetryEnabled(false)
										.setOldController(image.getController()).build());
							}
						} catch (Exception ex) {
							ErrorLogger.log(ex);
						}

					}

					TextView textView = (TextView) parent.findViewById(R.id.card_header_title);
					if (textView != null) {
						// mTitle is either the user name or the generic "account" text chosen in
						// initCardHeader.
						textView.setText(mTitle);

						// theme color
						if (appContext.metadataManager.metadata.PrimaryBgColor.equals("DARK")) {
							textView.setTextColor(appContext.getResources().getColor(R.color.theme_dark_title));
						} else {
							textView.setTextColor(appContext.getResources().getColor(R.color.theme_light_title));
						}
					}

				}

			}
		}

		public final class ForumAccountItem extends CardWithList.DefaultListObject {
			public String value;
			public String label;
			public String action;
			public int iconRes;

			/**
			 * Each row registers its own click listener, which dispatches on the row's action
			 * string.
			 */
			public ForumAccountItem(final Card parentCard) {
				super(parentCard);
				setOnItemClickListener(new CardWithList.OnItemClickListener() {
					@Override
					public void onItemClick(final CardWithList.ListObject subtitle) {
						ForumAccountItem item = (ForumAccountItem) subtitle;
						if (item.action.equals("MESSAGE")) {
							Intent intent = new Intent(appContext, ForumMessageActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							appContext.startActivity(intent);
						} 
						else if (item.action.equals("CONVERSATION")) {
							Intent intent = new Intent(appContext, ForumConversationActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							appContext.startActivity(intent);
						} 
						else if (item.action.equals("SETTINGS")) {
							Intent intent = new Intent(appContext, ForumSettingsActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							appContext.startActivity(intent);
						}
						else if (item.action.equals("PEOPLE")) {
							Intent intent = new Intent(appContext, ForumPeopleActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							appContext.startActivity(intent);
						}
						else if (item.action.equals("PROFILE")) {					
							// The sign-in state is checked again because the row may have been
							// built before a sign-out.
							if (forumModule.isSignedIn()) {
								Intent intent = new Intent(appContext, ForumProfileActivity.class);
								intent.putExtra("ARG_MODULE_ID", moduleId);
								intent.putExtra("ARG_USER_NAME", forumModule.user.userName);
								intent.putExtra("ARG_USER_ID", forumModule.user.userId);
								appContext.startActivity(intent);
							}
						}					
						else if (item.action.equals("SIGNIN")) {
							Intent intent = new Intent(appContext, ForumSignInActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							// Started through the host activity with REQUEST_SIGN_IN, so the
							// result arrives at the activity and not at this fragment's
							// onActivityResult.
							getActivity().startActivityForResult(intent, MainActivity.REQUEST_SIGN_IN);
						} 
						else if (item.action.equals("SIGNUP")) {
							Intent intent = new Intent(appContext, ForumSignUpActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							getActivity().startActivityForResult(intent, MainActivity.REQUEST_SIGN_UP);
						}
						else if (item.action.equals("SIGNOUT")) {					
		                    // Asks for confirmation first; only the Yes button signs out, and No
		                    // just closes the dialog.
		                    new AlertDialog.Builder(getActivity())
		                        .setIcon(android.R.drawable.ic_dialog_alert)
		                        .setMessage(getString(R.string.sign_out_prompt))
		                        .setPositiveButton(getString(R.string.yes),
		                        new DialogInterface.OnClickListener() {public void onClick(DialogInterface dialog, int whichButton) {
		            				// The local user and the saved credentials are cleared at
		            				// once, so a later loadAccount cannot log on again with the
		            				// old saved name and password.
		            				forumModule.user = null;
		            				appContext.preferences.setForumUserName(forumModule, null);
		            				appContext.preferences.setForumPassword(forumModule, null);
		            				
		            				// sign out
		            				ForumSignOutTask signOutTask = new ForumSignOutTask();
		            				// The server logout runs in the background. The dialog does
		            				// not rebuild the cards; they change on the next load.
		            				signOutTask.execute();

		            		    	// Only a MainActivity host is asked to refresh its menu.
		            		    	if (getActivity() instanceof MainActivity)
		            		    		((MainActivity) getActivity()).refreshMenu();
		                        }
		                        })
		                        .setNegativeButton(getString(R.string.no), null).show();
						}
					}
				});
			}
		}
	}

	// Forum
	// -----------------------------------------------------------------------------------------

	public final class ForumInfoCard extends CardWithList {
		private List<CardWithList.ListObject> items;

		public ForumInfoCard(final Context context) {
			super(context);
		}

		@Override
		protected CardHeader initCardHeader() {
			ForumInfoHeader header = new ForumInfoHeader(mContext);
			// A fixed title with no avatarUrl, so the header hides its image.
			header.mTitle = getString(R.string.forum);

			return header;
		}

		@Override
		protected void initCard() {
			setUseEmptyView(false);
		}

		@Override
		protected List<CardWithList.ListObject> initChildren() {
			// The People row needs a forum config and must not be hidden, and it needs either a
			// signed-in user or guestPeopleAllowed equal to "1". Statistics is always added.
			// Example: a guest with a null config sees only Statistics.
			items = new ArrayList<CardWithList.ListObject>();

			// People: needs the forum config; guests only when the forum allows it
			if (forumModule.forumConfig != null && !forumModule.isPeopleHidden()
					&& ((forumModule.forumConfig.guestPeopleAllowed != null && forumModule.forumConfig.guestPeopleAllowed.equals("1"))
							|| forumModule.isSignedIn())) {
				ForumInfoItem subtitle = new ForumInfoItem(this);
				subtitle.label = getString(R.string.people);
				subtitle.action = "PEOPLE";
				subtitle.iconRes = R.drawable.ic_group_grey600_48dp;
				items.add(subtitle);
			}

			// Statistics
			{
				ForumInfoItem subtitle = new ForumInfoItem(this);
				subtitle.label = getString(R.string.statistics);
				subtitle.action = "STATISTICS";
				subtitle.iconRes = R.drawable.ic_view_list_grey600_18dp;
				items.add(subtitle);
			}

			return items;
		}

		@Override
		public View setupChildView(final CardWithList.ListObject cardSubtitle, final View view) {
			TextView label = (TextView) view.findViewById(R.id.row_label);
			TextView value = (TextView) view.findViewById(R.id.row_value);
			ImageView icon = (ImageView) view.findViewById(R.id.icon);
			ForumInfoItem item = (ForumInfoItem) cardSubtitle;
			label.setText(item.label);
			value.setText(item.value);
			icon.setImageResource(item.iconRes);
			icon.setColorFilter(Color.argb(200, 60, 178, 239));
			return view;
		}

		@Override
		public int getChildLayoutId() {
			if (appContext.metadataManager.metadata.PrimaryBgColor.equals("DARK")) {
				return R.layout.forum_account_cardwithlist_item_dark;
			} else {
				return R.layout.forum_account_cardwithlist_item_light;
			}
		}

		public final class ForumInfoHeader extends CardHeader {
			public String avatarUrl;

			public ForumInfoHeader(final Context context) {
				super(context, R.layout.forum_account_cardwithlist_header_main);
			}

			@Override
			public void setupInnerViewElements(final View parent) {
				if (parent != null) {
					SimpleDraweeView image = (SimpleDraweeView) parent.findViewById(R.id.card_header_ico);
					if (image != null) {
						try {
							if (TextUtils.isEmpty(avatarUrl)) {
								// No avatar for this header means the image view is removed from
								// the layout, not left blank.
								image.setVisibility(View.GONE);
							} else {
								image.setController(Fresco.newDraweeControllerBuilder()
										.setImageRequest(ImageRequestBuilder.newBuilderWithSource(Uri.parse(avatarUrl)).build()).setTapToRetryEnabled(false)
										.setOldController(image.getController()).build());
							}
						} catch (Exception ex) {
							ErrorLogger.log(ex);
						}
					}

					TextView textView = (TextView) parent.findViewById(R.id.card_header_title);
					if (textView != null) {
						textView.setText(mTitle);

						// theme color
						if (appContext.metadataManager.metadata.PrimaryBgColor.equals("DARK")) {
							textView.setTextColor(appContext.getResources().getColor(R.color.theme_dark_title));
						} else {
							textView.setTextColor(appContext.getResources().getColor(R.color.theme_light_title));
						}
					}

				}

			}
		}

		public final class ForumInfoItem extends CardWithList.DefaultListObject {
			public String value;
			public String label;
			public String action;
			public int iconRes;

			public ForumInfoItem(final Card parentCard) {
				super(parentCard);
				setOnItemClickListener(new CardWithList.OnItemClickListener() {
					@Override
					public void onItemClick(final CardWithList.ListObject subtitle) {
						ForumInfoItem item = (ForumInfoItem) subtitle;
						// Each action opens its activity with the module id; any other action does
						// nothing.
						if (item.action.equals("STATISTICS")) {
							Intent intent = new Intent(appContext, ForumStatisticsActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							appContext.startActivity(intent);
						} 
						else if (item.action.equals("PEOPLE")) {
							Intent intent = new Intent(appContext, ForumPeopleActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							appContext.startActivity(intent);
						}
					}
				});
			}
		}
	}

	@Override
	public boolean onQueryTextChange(String query) {
		// Returning false leaves typing to the SearchView's default handling, so no live search
		// happens.
		return false;
	}

	/**
	 * Opens the search activity with the module id and the submitted text, then collapses the
	 * search box; returning true marks the submit as handled.
	 */
	@Override
	public boolean onQueryTextSubmit(String query) {
		// start search
		Intent intent = new Intent(appContext, ForumSearchActivity.class);
		intent.putExtra("ARG_MODULE_ID", moduleId);
		intent.putExtra("ARG_SEARCH_QUERY", query);
		appContext.startActivity(intent);
		searchItem.collapseActionView();
		return true;
	}

	@Override
	public boolean onClose() {
		// Returning false lets the SearchView clear and collapse itself as usual.
		return false;
	}

}
