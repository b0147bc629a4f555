/*
 * Shows a configurable form screen for one section: an HTML intro in a WebView, followed by input
 * fields and a submit button built from section settings. onCreate fills the raw HTML template
 * once, onCreateView builds the field views once and caches the root, and onStart wires the
 * WebView clients and loads that HTML. On submit the fields are validated, confirmation is
 * optionally asked, and the values are joined into one brace-wrapped string plus a map of file
 * fields for FormSendAsyncTask, whose callback shows a message and clears the form. File fields go
 * through startActivityPicker, and the shared mPendingFileField and mCameraPhotoUri carry the
 * request into onRequestPermissionsResult and onActivityResult.
 */
package com.obvizo.v2.core.forms.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.MailTo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.obvizo.chematierra.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.CustomWebChromeClient;
import com.obvizo.v2.core.common.utils.CustomWebViewClient;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.PermissionsUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.ImageUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBButton;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.links.GBLinkContextBundle;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.models.content.GBItemPhoto;
import com.obvizo.v2.core.forms.fields.GBFieldBasic;
import com.obvizo.v2.core.forms.fields.GBFieldCommon;
import com.obvizo.v2.core.forms.fields.GBFieldFile;
import com.obvizo.v2.core.forms.utils.FormFactory;
import com.obvizo.v2.core.forms.utils.FormSendAsyncTask;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.data.GBAppApiUser;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import org.apache.commons.lang3.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * File fields call startActivityPicker on this fragment when they need a photo or video, and the
 * send task reports back through onSendFormFinished.
 */
public class FormsListClassic extends SimpleNavbarFragment
 implements GBFieldFile.FormFileFieldListener, FormSendAsyncTask.OnSendFormListener {

	private static final String TAG = FormsListClassic.class.getSimpleName();

	/**
	 * Stays non-null after the first onCreateView, so later calls return the same views, with the
	 * values already typed in, instead of building the fields again.
	 */
	private ViewGroup containerView;

	/**
	 * Built once in onCreate and loaded again by loadWV on each onStart.
	 */
	private String htmlContent;
	private WebView mSubtitleWebview;
	private boolean mIsRtl;
    private LinearLayout mFormContainer;
    private ScrollView mFormScrollView;
    /**
     * Capture target returned when the photo chooser is launched; it is used only when the result
     * carries no data URI and is reset to null at the end of every onActivityResult.
     */
    private Uri mCameraPhotoUri = null;
	/**
	 * Created with the fragment and used only for the delayed second pass over the WebView
	 * iframes.
	 */
	private Handler mHandler=new Handler();
	/**
	 * Field that last asked for a picker; permission and activity results are routed to it, and it
	 * stays set after the result.
	 */
	private GBFieldFile mPendingFileField;

	public FormsListClassic() {
	}

	public FormsListClassic (String sectionId) {
		super(sectionId, -1);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keep the soft keyboard hidden when the screen opens
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// Must be set before formatHtml runs, because the HTML uses it for text alignment,
		// blockquote style and the rtl direction attribute.
		mIsRtl = Settings.getGbsettingsSectionsIsrtl(mSectionId);
		// The HTML is composed once here, so settings read after creation do not change the page
		// until the fragment is created again.
		htmlContent = formatHtml();
		GBLog.bigString(TAG, new StringBuilder(htmlContent));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (containerView == null) {

			containerView = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);

			// With attachToRoot true, inflate returns the root it was given, so v is the content
			// view and the lookups below search the inflated layout through it.
			View v = inflater.inflate(R.layout.form_list_classic, getContentView(), true);

			// Fields cells style
			int margin = NavbarUtils.getNavbarHeight(mSectionId);
			int padding_left = Settings.getGbsettingsSectionsMarginLeft(mSectionId, true);
			// The navbar height is added to the top padding so the form starts below the bar; for
			// example a top margin of 10 and a navbar of 56 give 66.
			int padding_top = Settings.getGbsettingsSectionsMarginTop(mSectionId, true) + margin;
			int padding_right = Settings.getGbsettingsSectionsMarginRight(mSectionId, true);
			int padding_bottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);
			v.findViewById(R.id.main_container).setPadding(padding_left, padding_top, padding_right, padding_bottom);

			int borderColor = Settings.getGbsettingsSectionsBordercolor(mSectionId);

			containerView.findViewById(R.id.cell_border_top).setBackgroundColor(borderColor);
			containerView.findViewById(R.id.cell_border_left).setBackgroundColor(borderColor);
			containerView.findViewById(R.id.cell_border_right).setBackgroundColor(borderColor);
			containerView.findViewById(R.id.cell_border_bottom).setBackgroundColor(borderColor);

			// Content
			mFormContainer = (LinearLayout) v.findViewById(R.id.form_container);
			// The list background color is combined with its separate opacity setting before being
			// applied to the field container.
			mFormContainer.setBackgroundColor(UiUtils.addOpacity(Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId), Settings.getGbsettingsSectionsListbackgroundopacity(mSectionId)));

			mFormScrollView = (ScrollView) containerView.findViewById(R.id.scrollview_container);

			// Title
			GBTextView titleTextView = (GBTextView) mFormContainer.findViewById(R.id.form_title);
			titleTextView.setGBSettingsFont(Settings.getGbsettingsSectionsTitlefont(mSectionId));
			// With no valid title the view is removed from layout rather than shown empty.
			if (Utils.isStringValid(Settings.getGbsettingsSectionsInfosTitle(mSectionId))) {
				titleTextView.setText(Settings.getGbsettingsSectionsInfosTitle(mSectionId));
			} else {
				titleTextView.setVisibility(View.GONE);
			}

			mSubtitleWebview = (WebView) v.findViewById(R.id.form_webview);
			String[] fieldsOrder = Settings.getGbsettingsSectionsFieldsorder(mSectionId);

			// Counts the fields so that only the first one created gets true as the last
			// FormFactory argument.
			int i = 0;
			for (String fieldId : fieldsOrder) {
				GBFieldCommon field = FormFactory.createField(getActivity(), mSectionId, fieldId, this, i == 0);
				// For a logged-in user, NAME fields are prefilled with the display name and MAIL
				// fields with the email; both are cast to GBFieldBasic to set the text, and every
				// other type is left empty.
				if (GBApiUserManager.instance().isLoggedIn()) {
					switch (field.getFormsFieldType()) {
						case NAME:
							((GBFieldBasic)field).setText(GBAppApiUser.instance().getDisplayName());
							break;
						case MAIL:
							((GBFieldBasic)field).setText(GBAppApiUser.instance().getEmail());
							break;
						default: break;
					}
				}
				mFormContainer.addView(field);
				i++;
			}

			// The button is added last and is not a GBFieldCommon, so validation, sending and
			// clearing, which look only at GBFieldCommon children, skip it.
			mFormContainer.addView(createSubmitButton());
			// Runs after all fields are added so they get the keyboard-hiding listener too;
			// starting from the root view covers the whole window hierarchy, not only this form.
			setupUI(getContentView().getRootView());
		}
		return containerView;
	}

	/**
	 * Walks the view tree depth first; every view that is not an EditText gets a touch listener
	 * that hides the keyboard and returns false, so the touch is still handled normally.
	 * setOnTouchListener replaces any listener the view already had.
	 */
	private void setupUI (View view) {
		if (view == null) {
			return;
		}

		//Set up touch listener for non-text box views to hide keyboard.
		if (!(view instanceof EditText)) {
			view.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					hideSoftKeyboard();
					return false;
				}
			});
		}

		//If a layout container, iterate over children and seed recursion.
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View innerView = ((ViewGroup) view).getChildAt(i);
				setupUI(innerView);
			}
		}
	}

	public void hideSoftKeyboard() {
		// The window token comes from the focused view, so with nothing focused there is no
		// keyboard to hide and the method returns.
		if(getActivity().getCurrentFocus()==null){
			return;
		}
		InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
	}

	@Override
	public void onStart() {
		mSubtitleWebview.setWebChromeClient(new CustomWebChromeClient());
		// The clients are set on every start, before loadWV, so onPageFinished and the URL routing
		// apply to each load.
		mSubtitleWebview.setWebViewClient(new CustomWebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {

				// Rebuilds the same image list as formatHtml, whose image URLs were stripped from
				// the page, so the images can be injected now that the page's scripts exist.
				int imagesCount = Settings.getGbsettingsSectionsInfosImagesCount(mSectionId);
				ArrayList<GBItemPhoto> images = new ArrayList<GBItemPhoto>(imagesCount);

				for (int i = 0; i < imagesCount; i++) {
					images.add(new GBItemPhoto(
							Settings.getGbsettingsSectionsInfosImagesId(mSectionId, i),
							Settings.getGbsettingsSectionsInfosImagesImageurl(mSectionId, i)
					));
				}

				// Iframe handling runs once right away and once more 1000 ms later through
				// mHandler.
				Utils.handleDetailIframes(mSubtitleWebview, mSectionId);

				for (GBItemPhoto pic : images) {
					if (mSubtitleWebview != null) {
						// Each image is passed to the page's fadeIn script as an absolute file
						// URL; Locale.US keeps the %d digits in ASCII whatever the device locale.
						String imagePath = "file://" + DataManager.instance().getItemsAbsoluteUrl(pic.getUrl());
						String command = String.format(Locale.US, "javascript:fadeIn('%s', '%s', %d, %d);", pic.getId(), imagePath, 100, -1);
						GBLog.d(TAG, "Load image in Webview : " + command);
						mSubtitleWebview.loadUrl(command);
					}
				}
				mHandler.postDelayed(
						new Runnable() {
							@Override
							public void run() {
								Utils.handleDetailIframes(mSubtitleWebview, mSectionId);
							}
						}, 1000);
				super.onPageFinished(view, url);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				try {
					if (url != null && url.length() > 0) {

						if (url.startsWith("tel:")) {
							startTel(url);
							return true;
						} else if (url.startsWith("mailto:")) {
							startMail(url);
							return true;
						} else if (url.startsWith("sms:")) {
							startSMS(url);
							return true;
						} else if (url.startsWith("obvizo://openExternal")) {
							startExternalBrowser(url);
							return true;
						} else if (GBLinksManager.instance().processInternalLink(url, GBLinkContextBundle.createWebviewContext(getActivity(), url, mSectionId))) {
							return true;
						}

						IntentUtils.doActionView(getActivity(), url);
					}
				}
				catch (Exception e) {
					GBLog.w(TAG, e.getMessage());
				}

				return true;
			}
		});
		// JavaScript is needed for the javascript: fadeIn commands sent from onPageFinished.
		mSubtitleWebview.getSettings().setJavaScriptEnabled(true);
		mSubtitleWebview.getSettings().setLoadWithOverviewMode(true);
		mSubtitleWebview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		// Uses the same color that formatHtml writes as the page background, so the view and the
		// page match.
		mSubtitleWebview.setBackgroundColor(Color.parseColor("#01FFFFFF"));

		if(Utils.hasLollipop_API21()) {
			// The mixed content mode exists only from API 21, so older versions keep their
			// default.
			mSubtitleWebview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
		}

		loadWV();
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * Height 40 dp, top margin 15 dp and padding 7 dp are converted to pixels for the current
	 * screen; the text color comes from the submit font setting.
	 */
	private GBButton createSubmitButton () {
		GBButton submitButton = new GBButton(getActivity());
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				UiUtils.convertDpToPixel(40, getActivity())
		);
		layoutParams.topMargin = UiUtils.convertDpToPixel(15, getActivity());
		submitButton.setLayoutParams(layoutParams);
		submitButton.setGBSettingsFont(Settings.getGbsettingsSectionsSubmitbuttontextfont(mSectionId));
		int padding = UiUtils.convertDpToPixel(7, getActivity());
		submitButton.setPadding(padding, padding, padding, padding);
		submitButton.styleButton(
				Settings.getGbsettingsSectionsSubmitbuttonbackgroundcolor(mSectionId),
				Settings.getGbsettingsSectionsSubmitbuttonbackgroundcolorgradient(mSectionId),
				Settings.getGbsettingsSectionsSubmitbuttontextfont(mSectionId).getColor());
		submitButton.setText(Settings.getGbsettingsSectionsSubmitbuttontext(mSectionId));
		submitButton.setGravity(Gravity.CENTER);
		submitButton.setMaxLines(1);
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				beginSendProcess();
			}
		});
		return submitButton;
	}

	/**
	 * Nothing is sent unless every field passes; with a non-empty confirmation message the send
	 * waits for the Yes button, otherwise it starts at once.
	 */
	private void beginSendProcess () {
		if (checkAllFields()) {
			if (Utils.isStringValid(Settings.getGbsettingsSectionsConfirmationmessage(mSectionId))) {
				showConfirmationDialog();
			} else {
				sendForm();
			}
		}
	}

	/**
	 * The loop stops at the first failing field, so only that one is scrolled to and animated and
	 * later fields are not checked; for example with A valid, B invalid and C invalid, only B is
	 * shown.
	 */
	private boolean checkAllFields () {
		int count = mFormContainer.getChildCount();
		boolean allChecksPass = true;
		for (int i = 0; i < count && allChecksPass; i++) {
			View child = mFormContainer.getChildAt(i);
			if (child instanceof GBFieldCommon) {
				GBFieldCommon field = (GBFieldCommon) child;
				allChecksPass = field.isFieldReadyToBeSent();

				if (!allChecksPass) {
					showIncorrectField(field);
				}
			}
		}

		return allChecksPass;
	}

	private void showIncorrectField (GBFieldCommon incorrectField) {
		// Scrolls to the field's top offset within its parent container.
		mFormScrollView.smoothScrollTo(0, incorrectField.getTop());
		incorrectField.animateFieldError();
	}

	private void showConfirmationDialog () {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(Settings.getGbsettingsSectionsConfirmationmessage(mSectionId));
		builder.setPositiveButton(Languages.getYes(), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				sendForm();
			}
		});
		builder.setNegativeButton(Languages.getNo(), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();
	}

	/**
	 * Serializes the non-file fields into one string and collects the file fields separately, then
	 * hands both to FormSendAsyncTask with this fragment as listener.
	 */
	private void sendForm () {

		Map<String, String> filesMap = new HashMap<String, String>();

		int count = mFormContainer.getChildCount();
		// Becomes true once one value is written: from then on a comma goes before the next value.
		boolean valueWritten = false;

		final StringBuilder builder = new StringBuilder("{");
		for (int i = 0; i < count; i++) {
			View child = mFormContainer.getChildAt(i);
			if (child instanceof GBFieldCommon) {

				GBFieldCommon field = (GBFieldCommon) child;
				SettingsConstants.FormsFieldType fieldType = field.getFormsFieldType();

				switch (fieldType) {
					// File fields go into the map keyed by field id, and only when their data is
					// valid; they never appear in the braced string.
					case FILES:
						String fieldData = field.getFieldData();
						if (Utils.isStringValid(fieldData)) {
							filesMap.put(field.getFieldId(), fieldData);
						}
						break;
					case UNKNOWN:
					case SECTIONBREAK:
						// If this is an unknown field, or a section break, we don't put it in the field data
						break;
					default:

						// Example: NAME data X, a section break, then MAIL data Y give "{X,Y}";
						// with no value fields the result is "{}".
						if (valueWritten) {
							builder.append(",");
						} else {
							valueWritten = true;
						}
						builder.append(field.getFieldData());
						break;
				}
			}
		}

		builder.append("}");

		// Literal newlines in the values become the two characters backslash and n, so the string
		// sent has no raw line breaks.
		new FormSendAsyncTask(
				getActivity(),
				mSectionId,
				filesMap,
				this
		).execute(builder.toString().replace("\n", "\\n"));
	}

	/**
	 * Called after a successful send; every GBFieldCommon clears itself, and the button and other
	 * views are untouched.
	 */
	private void cleanAllFields () {
		int count = mFormContainer.getChildCount();
		for (int i = 0; i < count; i++) {
			View child = mFormContainer.getChildAt(i);
			if (child instanceof GBFieldCommon) {
				GBFieldCommon field = (GBFieldCommon) child;
				field.cleanField();
			}
		}
	}

	private void loadWV() {
		// The app base URL lets relative links and resources in the content resolve against it.
		mSubtitleWebview.loadDataWithBaseURL(GBLinksManager.getAppBaseURL(), htmlContent, "text/html", "UTF-8", null);
	}

	/**
	 * Fills the raw HTML template: wraps the section content in a div, adds the custom CSS,
	 * replaces placeholders with viewport, padding, font, color and separator values, applies rtl,
	 * inserts the content, then strips the configured image URLs. Values put in with replaceAll
	 * are regex replacement strings, so a '$' or '\' in them is read as a group reference or
	 * escape.
	 */
	private String formatHtml() {
		GBLog.i(TAG, "formatHtml ");
		String content = String.format("<div class=\"content\">%s</div>", Settings.getGbsettingsSectionsInfosContent(mSectionId));
		// Adds max-width and height attributes to each img and iframe start tag in the content.
		content = content.replaceAll("<img ", "<img max-width=\"100%\" height=auto ");
		content = content.replaceAll("<iframe ", "<iframe max-width=\"100%\" height=auto ");

		String html = DataManager.instance().getStringFromResources(R.raw.about_html);

		String customCss = Settings.getGbsettingsSectionsCustomcss(mSectionId);
		// String.replace hits every "</style>", so the custom CSS follows each closing style tag;
		// an empty string still adds an empty style block.
		if (customCss !=null) {
			html = html.replace("</style>", "</style><style type=\"text/css\">" + customCss + "</style>");
		}

		html = html.replace("[VIEWPORT]", String.format("width=%s user-scalable=no, initial-scale=1, maximum-scale=1, minimum-scale=1", "device-width"));
		// Pattern.quote is needed because the square brackets of the placeholders are regex
		// metacharacters.
		html = html.replaceAll(Pattern.quote("[PADDINGLEFT]"), "0px");
		html = html.replaceAll(Pattern.quote("[PADDINGRIGHT]"), "0px");
		html = html.replaceAll(Pattern.quote("[PADDINGTOP]"), "0px" );
		html = html.replaceAll(Pattern.quote("[PADDINGBOTTOM]"), "0px");


		int titleFontSize = Settings.getGbsettingsSectionsTitlefontSize(mSectionId);
		String titleFontType = Settings.getGbsettingsSectionsTitlefontFonttype(mSectionId);
		final int titleTextColor = Settings.getGbsettingsSectionsTitlefontColor(mSectionId);
		String titleFontFace = Utils.fontCss(titleFontType, titleFontSize, titleTextColor, mIsRtl ? "right" : "left");
		String fontFaceTitle = Utils.fontFaceCss(titleFontType, DataManager.instance().getItemsAbsoluteUrl(Settings.getGbsettingsSectionsTitlefontUrl(mSectionId)));

		int subtitleFontSize = Settings.getGbsettingsSectionsSubtitlefontSize(mSectionId);
		String subtitleFontType = Settings.getGbsettingsSectionsSubtitlefontFonttype(mSectionId);
		final int subtitleTextColor = Settings.getGbsettingsSectionsSubtitlefontColor(mSectionId);
		String subtitleFontFace = Utils.fontCss(subtitleFontType, subtitleFontSize, subtitleTextColor, mIsRtl ? "right" : "left");
		String fontFaceSubtitle = Utils.fontFaceCss(subtitleFontType, DataManager.instance().getItemsAbsoluteUrl(Settings.getGbsettingsSectionsSubtitlefontUrl(mSectionId)));

		int textFontSize = Settings.getGbsettingsSectionsTextfontSize(mSectionId);
		String textFontType = Settings.getGbsettingsSectionsTextfontFonttype(mSectionId);
		final int textTextColor = Settings.getGbsettingsSectionsTextfontColor(mSectionId);
		String textFontFace = Utils.fontCss(textFontType, textFontSize, textTextColor, mIsRtl ? "right" : "left");
		String fontFaceText = Utils.fontFaceCss(textFontType, DataManager.instance().getItemsAbsoluteUrl(Settings.getGbsettingsSectionsTextfontUrl(mSectionId)));

		int infosFontSize = Settings.getGbsettingsSectionsInfosfontSize(mSectionId);
		String infosFontType = Settings.getGbsettingsSectionsInfosfontFonttype(mSectionId);
		final int infosTextColor = Settings.getGbsettingsSectionsInfosfontColor(mSectionId);
		String infosFontFace = Utils.fontCss(infosFontType, infosFontSize, infosTextColor, mIsRtl ? "right" : "left");
		String fontFaceInfos = Utils.fontFaceCss(infosFontType, DataManager.instance().getItemsAbsoluteUrl(Settings.getGbsettingsSectionsInfosfontUrl(mSectionId)));

		// All four font-face rules go into the single [FONT-FACE] placeholder, separated by
		// newlines.
		html = html.replace("[FONT-FACE]", String.format("%s\n%s\n%s\n%s\n", fontFaceTitle, fontFaceSubtitle, fontFaceText, fontFaceInfos));
		html = html.replaceAll(Pattern.quote("[TITLEFONT]"), titleFontFace);
		html = html.replaceAll(Pattern.quote("[SUBTITLEFONT]"), subtitleFontFace);
		html = html.replaceAll(Pattern.quote("[TEXTFONT]"), textFontFace);
		html = html.replaceAll(Pattern.quote("[INFOSFONT]"), infosFontFace);
		html = html.replaceAll(Pattern.quote("[FONTSIZE]"), textFontSize + "px");

		int linkColor = Settings.getGbsettingsSectionsLinkcolor(mSectionId);
		// A zero link color setting falls back to Color.BLUE.
		if (linkColor == 0)
			linkColor = Color.BLUE;

		html = html.replaceAll(Pattern.quote("[LINKCOLOR]"), UiUtils.colorForCss(linkColor));

		html = html.replaceAll(Pattern.quote("[BACKGROUNDCOLOR]"), UiUtils.colorForCss(Color.parseColor("#01FFFFFF")));
		html = html.replaceAll(Pattern.quote("[BORDERCOLOR]"), UiUtils.colorForCss(Color.TRANSPARENT));
		html = html.replaceAll(Pattern.quote("[BORDER_WIDTH]"), "1px");

		int separatorcolor = Settings.getGbsettingsSectionsSeparatorcolor(mSectionId);
		html = html.replaceAll(Pattern.quote("[SEPARATORCOLOR]"), UiUtils.colorForCss(separatorcolor));

		String separatorType = UiUtils.borderTypeForCss(Settings.getGbsettingsSectionsSeparatortype(mSectionId));
		html = html.replaceAll(Pattern.quote("[SEPARATORSTYLE]"), separatorType);

		String blockquoteStyle = (mIsRtl) ? Utils.getRTLBlockquoteFormat() : Utils.getLTRBlockquoteFormat();
		html = html.replace("[BLOCKQUOTE]", blockquoteStyle);

		// The rtl attribute is added only when the template contains exactly this body and div
		// text, newline included.
		if (mIsRtl) {
			html = html.replace("<body>\n<div class=\"main\">", "<body>\n<div class=\"main\" dir=\"rtl\">");
		}

		// The content goes in after the other placeholders, so placeholder-like text inside it is
		// not substituted; the image URL removal below does apply to it.
		html = html.replace("[CONTENT]", content);

		int imagesCount = Settings.getGbsettingsSectionsInfosImagesCount(mSectionId);
		ArrayList<GBItemPhoto> images = new ArrayList<GBItemPhoto>(imagesCount);

		for (int i = 0; i < imagesCount; i++) {
			images.add(new GBItemPhoto(
					Settings.getGbsettingsSectionsInfosImagesId(mSectionId, i),
					Settings.getGbsettingsSectionsInfosImagesImageurl(mSectionId, i)
			));
		}

		// Remove the media image urls from the HTML, the images are loaded later through fadeIn
		for (GBItemPhoto pic : images) {
			if (Utils.isStringValid(pic.getUrl())) {
				// The URL is quoted so its dots and other characters match literally, and the
				// isStringValid check keeps an empty URL from being used as the pattern.
				html = html.replaceAll(Pattern.quote(pic.getUrl()), "");
			}
		}

		return html;
	}

	@Override
	public void startActivityPicker(GBFieldFile fileField) {

		// Stored before any permission check so the result callbacks know which field to update.
		mPendingFileField = fileField;

		// Both storage and camera permissions are required; otherwise only the missing ones are
		// requested and onRequestPermissionsResult continues the launch. File types other than
		// PHOTO and VIDEO launch nothing.
		if (PermissionsUtils.isStoragePermissionGranted() && PermissionsUtils.isCameraPermissionGranted()) {
			switch (fileField.getFormsFieldFileType()) {
				case PHOTO:
					mCameraPhotoUri = IntentUtils.startGetPickOrCapturePhotoChooserFromFragment(this, 1001);
					break;
				case VIDEO:
					startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI), 1002);
					break;
			}
		} else {
			List<String> permissions = new ArrayList<String>();
			if (!PermissionsUtils.isStoragePermissionGranted()) {
				permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
			}
			if (!PermissionsUtils.isCameraPermissionGranted()) {
				permissions.add(Manifest.permission.CAMERA);
			}
			PermissionsUtils.requestMultiplePermissionFromFragment(
					this,
					permissions.toArray(new String[permissions.size()]));
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only successful results are handled, and only while a field is pending; the camera URI
		// is cleared afterwards in every case.
		if (resultCode == Activity.RESULT_OK && mPendingFileField != null) {

			// 1001: photo picked or captured
			if(requestCode == 1001)
			{
				// A data URI means a picked photo; without one, the stored camera URI means a
				// captured photo, and with neither a generic error toast is shown.
				if(data != null)  {
					if (data.getData() != null) {
						processPhotoPicked(data.getData());
					} else {
						if (mCameraPhotoUri != null) {
							processPhotoCaptured();
						}
						else{
							Toast.makeText(GBApplication.getAppContext(), Languages.getSomethingWrongHappened(), Toast.LENGTH_SHORT).show();
						}
					}
				} else {
					if (mCameraPhotoUri != null) {
						processPhotoCaptured();
					}
					else{
						Toast.makeText(GBApplication.getAppContext(), Languages.getSomethingWrongHappened(), Toast.LENGTH_SHORT).show();
					}
				}
			}
			// 1002: video picked
			else if (data != null && requestCode == 1002) {
				// The video path comes from the DATA column of the first row; the cursor is closed
				// after reading, and a missing row or column leaves the path null, which ends in
				// an error toast.
				Uri selectedVideoUri = data.getData();
				String[] filePathColumn = {MediaStore.Video.Media.DATA};
				Cursor cursor = GBApplication.getAppContext().getContentResolver().query(selectedVideoUri, filePathColumn, null, null, null);
				String videoPath = null;
				if (cursor != null) {
					int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
					// Move to first row
					if (cursor.moveToFirst() && columnIndex >= 0) {
						videoPath = cursor.getString(columnIndex);
					}
					cursor.close();
				}
				if (videoPath != null) {
					mPendingFileField.refreshVideoPreview(videoPath);
				} else {
					Toast.makeText(GBApplication.getAppContext(), Languages.getSomethingWrongHappened(), Toast.LENGTH_SHORT).show();
				}
			}
		}
		mCameraPhotoUri = null;
	}

	@Override
	public void onSendFormFinished(boolean success) {
		// Shows the section's ending message on success and its error message otherwise.
		Toast.makeText(GBApplication.getAppContext(), success ? Settings.getGbsettingsSectionsEndingmessage(mSectionId) : Settings.getGbsettingsSectionsErrormessage(mSectionId), Toast.LENGTH_SHORT).show();

		if (success) {
			cleanAllFields();
			// On success the ending URL is tried as an internal app link first and opened in the
			// custom browser only if that link is not handled; exceptions are logged.
			String endingUrl = Settings.getGbsettingsSectionEndingurl(mSectionId);
			if(Utils.isStringNonNull(endingUrl)) {
				try {
					if (!GBLinksManager.instance().processInternalLink(endingUrl, GBLinkContextBundle.createWebviewContext(getActivity(), endingUrl, mSectionId))) {
						IntentUtils.startCustomBrowser(getActivity(), endingUrl, mSectionId);
					}
				}
				catch (Exception e) {
					GBLog.w(TAG, e.getMessage());
				}
			}
		}
	}

	private void startExternalBrowser(String url) {
		// urlAndroid overrides url when both are present; for example "...?url=a&urlAndroid=b"
		// yields b. If decoding fails, the undecoded value is used.
		String finalUrl = findParam(url, ".*[?&]url=([^&]+)", null);
		finalUrl = findParam(url, ".*[?&]urlAndroid=([^&]+)", finalUrl);

		if (finalUrl != null) {
			try {
				finalUrl = URLDecoder.decode(finalUrl , "UTF-8");
			} catch (UnsupportedEncodingException e) {
				GBLog.e(TAG, "Impossible to decode URL", e);
			}
			Intent goExternalIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(finalUrl));
			// The intent is started only when some activity can handle it, so nothing happens
			// otherwise.
			if (goExternalIntent.resolveActivity(getActivity().getPackageManager()) != null) {
				startActivity(goExternalIntent);
			}
		}
	}


	private void startMail(String url) {
		MailTo mt = MailTo.parse(url);
		// The mailto URI is rebuilt from its parsed parts when any of them is non-empty, a missing
		// part as empty; otherwise the original URL is used.
		Uri uri = Uri.parse(Utils.isStringValid(mt.getTo()) || Utils.isStringValid(mt.getSubject()) || Utils.isStringValid(mt.getBody())
				? String.format("mailto:%s?subject=%s&body=%s", mt.getTo(), StringUtils.defaultString(mt.getSubject()), StringUtils.defaultString(mt.getBody()))
				: url);

		// ACTION_SENDTO with a mailto URI targets mail apps, and the chooser is shown with no
		// title.
		Intent intent = new Intent(Intent.ACTION_SENDTO);
		intent.setData(uri);

		startActivity(Intent.createChooser(intent, null));
	}

	private void startSMS(String url) {
		// The phone is the text after "sms:" up to the first '&' or '?', and the body is the body
		// parameter after URL decoding; for example "sms:123?body=Hi%20there" gives 123 and "Hi
		// there". Missing parts become empty strings.
		final String phoneRegex = "sms:([^&\\?]+)";
		final String phone = findParam(url, phoneRegex, "");

		final String bodyRegex = ".*[?&]body=([^&]+)";
		String body = findParam(url, bodyRegex, "");
		try {
			body = URLDecoder.decode(body, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		final String message = body;

		DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				IntentUtils.sendSMS(getActivity(), "sms:" + phone, message);
			}
		};

		// The number is shown in an alert, and the SMS is sent only when OK is pressed.
		Utils.showAlert(getActivity(), Languages.getPluginAlertSMSTitle(), phone, null, okListener, "OK", null, null);
	}

	private void startTel(String url) {
		IntentUtils.dialNumber(getActivity(), url);
	}

	/**
	 * Returns group 1 of the first match, or the given fallback when nothing matches, so chained
	 * calls let a later pattern override an earlier one.
	 */
	private String findParam(String url, String regex, String oldValue) {
		Matcher matcher = Pattern.compile(regex).matcher(url);
		if (matcher.find()) {
			oldValue = matcher.group(1);
		}
		return oldValue;
	}

	/**
	 * Resolves the camera URI to a file path, updates the pending field's preview and adds the
	 * photo to the gallery; any exception gives an error toast.
	 */
	private void processPhotoCaptured () {
		try
		{
			String strPath = ImageUtils.getPath(GBApplication.getAppContext(), mCameraPhotoUri);
			mPendingFileField.refreshPhotoPreview(strPath);
			ImageUtils.addMediaToGallery(getActivity(), mCameraPhotoUri);
		}
		catch (Exception e)
		{
			GBLog.e(TAG, "IMPOSSIBLE TO RETRIEVE PHOTO");
			Toast.makeText(GBApplication.getAppContext(), Languages.getSomethingWrongHappened(), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Same as the capture path, but a picked photo is already in the gallery, so it is not added
	 * again.
	 */
	private void processPhotoPicked (Uri photoUri) {
		try
		{
			String strPath = ImageUtils.getPath(GBApplication.getAppContext(), photoUri);
			mPendingFileField.refreshPhotoPreview(strPath);
		}
		catch (Exception e)
		{
			GBLog.e(TAG, "IMPOSSIBLE TO RETRIEVE PHOTO");
			Toast.makeText(GBApplication.getAppContext(), Languages.getSomethingWrongHappened(), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Only the storage permission decides the branch: when it is missing a toast is shown and
		// super is not called, whatever the request code.
		if (!PermissionsUtils.isStoragePermissionGranted()) {
			PermissionsUtils.showToastForStoragePermission();
		} else {
			// For this fragment's multi-permission request with a pending field, the picker that
			// startActivityPicker could not open is launched now; other request codes go to the
			// superclass.
			if (requestCode == PermissionsUtils.REQUEST_CODE_MULTIPLE_PERMISSIONS && mPendingFileField != null) {
				switch (mPendingFileField.getFormsFieldFileType()) {
					case PHOTO:
						mCameraPhotoUri = IntentUtils.startGetPickOrCapturePhotoChooserFromFragment(this, 1001);
						break;
					case VIDEO:
						startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI), 1002);
						break;
				}
			}
			else
			{
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			}
		}
	}
}
