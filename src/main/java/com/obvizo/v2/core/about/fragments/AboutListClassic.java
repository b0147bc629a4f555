/*
 * Builds an article page from per-section settings and shows it in a scroll-observable WebView
 * under a navbar. onCreate fills an HTML template from raw resources once and collects the article
 * image ids and URLs for the JavaScript photo bridge. onStart installs the WebView clients and
 * script bridges, rewrites the top padding so the text clears the navbar, and loads the page. When
 * a page load finishes, each article image is faded in through a script call that points at a
 * local file path, guarded by imagesRequested, which onStop clears. Tapped links go to internal
 * link handling, a standalone YouTube player, or an external browser or view intent.
 */
package com.obvizo.v2.core.about.fragments;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.obvizo.chematierra.R;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.navbar.utils.NavbarScrollHelper;
import com.obvizo.v2.core.common.utils.CustomWebChromeClient;
import com.obvizo.v2.core.common.utils.CustomWebViewClient;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.HTML5VideoInterface;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.OpenPhotoJavascriptInterface;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.ObservableWebView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.links.GBLinkContextBundle;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.models.content.GBItemPhoto;
import com.obvizo.v2.data.Settings;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeStandalonePlayer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

// Fragment showing the "about" section's article in a WebView
public class AboutListClassic extends SimpleNavbarFragment implements ObservableWebView.OnScrollChangedCallback, IDataManager.ImageListener {
	private static final String TAG = AboutListClassic.class.getSimpleName();

	/**
	 * Passed as the third argument of every fadeIn script call sent to the page.
	 */
	private static int FADE_IN_TIME = 100;
    /**
     * Substituted for [BORDER_WIDTH] as a CSS pixel value.
     */
    private static int BORDER_WIDTH = 1;

    private ObservableWebView mWebView;

    /**
     * Link that was tapped when the standalone player was launched; onActivityResult opens it with
     * a view intent if the player reports a failure.
     */
    private String urlYoutubeVideoToRecover;

    /**
     * Built once in onCreate; loadWV rewrites its first padding-top value on every start and
     * stores the result back here, so later starts match the rewritten value again.
     */
    private String htmlContent;

    /**
     * Created in onCreate with the id-to-URL map and exposed to the page as "GalleryPicture" in
     * onStart.
     */
    private OpenPhotoJavascriptInterface mOpenPhotoJavascriptInterface;

    /**
     * Display density, forced to 1 when it reads 0 so the division in loadWV never divides by
     * zero.
     */
    private float screenDensity;

    /**
     * Padding values substituted into the template as CSS pixels.
     */
    private int mPaddingLeft = 8;
    private int mPaddingRight = 8;
    private int mPaddingTop = 0;
    private int mPaddingBottom = 0;
    /**
     * Section top margin from settings, used raw as [MARGINTOP] and multiplied by density in
     * onStart to get device pixels.
     */
    private int mMarginTop = 0;

    private Handler mHandler = new Handler();
    /**
     * Set after the first onPageFinished of a start has injected the images; cleared in onStop so
     * the next onStart's reload injects them again.
     */
    private boolean imagesRequested;
    /**
     * When true, alignment is forced to right, the RTL blockquote format is used and dir="rtl" is
     * added to the main div.
     */
    private boolean mIsRtl = false;

    /**
     * Public no-argument constructor, which the framework needs to recreate the fragment.
     */
    public AboutListClassic() {}

    public AboutListClassic(String sectionId){
        super(sectionId, -1);
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        mMarginTop = Settings.getGbsettingsSectionsMarginTop(mSectionId, false);
        mIsRtl = Settings.getGbsettingsSectionsIsrtl(mSectionId);

        screenDensity = getResources().getDisplayMetrics().density;
        // Guards the later division by density.
        screenDensity = screenDensity == 0 ? 1 : screenDensity;

        // Built before any view exists, so it depends only on the settings for mSectionId and on
        // mMarginTop and mIsRtl read just above.
        htmlContent = formatHtml();
        GBLog.bigString(TAG, new StringBuilder(htmlContent));

        int imagesCount = Settings.getGbsettingsSectionsArticleImagesCount(mSectionId);
        // Keyed by image id in settings order; a repeated id keeps its first position but takes
        // the later URL.
        LinkedHashMap<String,String> imagesUrl = new LinkedHashMap<String,String>();
        if(imagesCount!=0) {
            for (int i = 0; i < imagesCount; i++) {
                String id = Settings.getGbsettingsSectionsArticleImagesId(mSectionId, i);
                String url = Settings.getGbsettingsSectionsArticleImagesImageurl(mSectionId, i);
                imagesUrl.put(id, url);
            }
        }
        mOpenPhotoJavascriptInterface = new OpenPhotoJavascriptInterface(getActivity(), imagesUrl, this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View parentView = super.onCreateView(inflater, container, savedInstanceState);

		// attaching our contentview to the parent.
		inflater.inflate(R.layout.about_list_classic_fragment, getContentView(), true);

		// Found through parentView, so the inflated layout must contain article_webview.
		mWebView = (ObservableWebView)parentView.findViewById(R.id.article_webview);
		mWebView.addOnScrollChangedCallback(this);

		return parentView;
	}

    @Override
    public void onStart() {
        // Clients, bridges and settings are set again on every start, each with new client and
        // bridge instances.
        mWebView.setWebChromeClient(new CustomWebChromeClient());

        mWebView.setWebViewClient(new CustomWebViewClient(){

            @Override
            public void onPageFinished(WebView view, String url) {
                // The image list is rebuilt from settings on each page finish rather than taken
                // from the map built in onCreate.
                int imagesCount = Settings.getGbsettingsSectionsArticleImagesCount(mSectionId);
                ArrayList<GBItemPhoto> images = new ArrayList<GBItemPhoto>(imagesCount);
                for (int i = 0; i < imagesCount; i++) {
                    String id = Settings.getGbsettingsSectionsArticleImagesId(mSectionId,i);
                    String imageUrl = Settings.getGbsettingsSectionsArticleImagesImageurl(mSectionId, i);
                    GBItemPhoto photo = new GBItemPhoto(id, imageUrl);
                    images.add(photo);
                }
                    // Iframe handling runs on every page finish; only the first finish of a start
                    // schedules a second pass.
                    Utils.handleDetailIframes(mWebView, mSectionId);
                if(images!=null && !imagesRequested) {
                    for (GBItemPhoto photo : images) {
                        if (mWebView != null) {
                            String cmd = String.format(Locale.US, "javascript:fadeIn('%s', '%s', %d, %d);", photo.getId(), "file://" + DataManager.instance().getItemsAbsoluteUrl(photo.getUrl()), FADE_IN_TIME, -1);
                            GBLog.d(TAG, "Load image in Webview : "+cmd);
                            mWebView.loadUrl(cmd);
                        }
                    }
                    // Runs the iframe handling again 1000 ms later.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Utils.handleDetailIframes(mWebView, mSectionId);
                        }
                    }, 1000);
                    imagesRequested = true;
                }

                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url != null && url.length() > 0) {

                    GBLog.d(TAG, "override url: " + url);
                    try {
                        if(GBLinksManager.instance().processInternalLink(url, GBLinkContextBundle.createWebviewContext(getActivity(), url, mSectionId))){
                            return true;
                        } else {
                            String youtubeUrl = getYoutubeUrl(url);
                            if (youtubeUrl != null ) {
                                startYoutubeStandAlonePlayer(youtubeUrl, url);
                            } else {
                                if(URLUtil.isValidUrl(url) && Settings.getGbsettingsSectionsOpenlinkoncustombrowser(mSectionId)){
                                    IntentUtils.startCustomBrowser(getActivity(), url, mSectionId);
                                } else {
                                    IntentUtils.doActionView(getActivity(), url);
                                }
                            }
                        }
                    } catch (Exception ex) {
                        GBLog.w(TAG, ex.getMessage());
                    }
                }
                return true;
            }
        });

        // JavaScript must be on for the fadeIn calls and for the two bridges added next.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.addJavascriptInterface(mOpenPhotoJavascriptInterface, "GalleryPicture");
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        mWebView.addJavascriptInterface(new HTML5VideoInterface(getActivity()), "VideoHTML5");
        // nearly transparent background
        mWebView.setBackgroundColor(0x01000000);

        if(Utils.hasLollipop_API21()){
            // On API 21 and above the page may load http content even when its base URL is https.
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }


        // Top offset in device pixels: navbar height plus the margin times density, e.g. a 112 px
        // navbar, margin 10 and density 2 give 132.
        loadWV(mNavbar.getNavBarHeight() + (int) (mMarginTop * screenDensity));

        // Ties navbar animation to the WebView's scrolling past the template's threshold.
        new NavbarScrollHelper.Builder(mNavbar).setWebview(mWebView).setAnimThreshold(
                getTemplateNavbarAnimationThreshold()).build();
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        imagesRequested = false;
    }

    /**
     * Converts the device-pixel offset back to CSS pixels and writes it into the first
     * "padding-top:Npx" of the page, e.g. 132 / 2 gives padding-top:66px. The base URL comes from
     * the links manager, so relative links and resources resolve against it.
     */
    private void loadWV(int marginTop) {

        screenDensity = screenDensity == 0 ? 1 : screenDensity;
        htmlContent = htmlContent.replaceFirst("padding-top:\\d+px", "padding-top:" + (int) (marginTop / screenDensity) + "px");
        GBLog.d(TAG, "htmlContent = " + htmlContent);
        mWebView.loadDataWithBaseURL(GBLinksManager.getAppBaseURL(), htmlContent, "text/html", "UTF-8", null);
    }

    /**
     * Fills the raw article template: wraps the title and content, adds custom CSS, then replaces
     * the layout, font, color, border, separator and blockquote placeholders, inserts the content
     * and strips image URLs.
     */
    private String formatHtml(){
        int marginBottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, false);
        int marginLeft = Settings.getGbsettingsSectionsMarginLeft(mSectionId, false);
        int marginRight = Settings.getGbsettingsSectionsMarginRight(mSectionId, false);

        String title = Settings.getGbsettingsSectionsArticleTitle(mSectionId);
        String contentText = "";
        if(Utils.isStringValid(title)){
            // A valid title adds an h1 heading and a line break before the content div.
            contentText = "<h1>"+title+"</h1><br /><div class=\"content\">" + Settings.getGbsettingsSectionsArticleContent(mSectionId) + "</div>";
        } else {
            contentText = "<div class=\"content\">" + Settings.getGbsettingsSectionsArticleContent(mSectionId) + "</div>";
        }
        // Only tags written exactly as "<img " with one trailing space get the sizing attributes.
        contentText = contentText.replaceAll("<img ","<img max-width=\"100%\" height=auto ");

        // Wrap each iframe in a video-wrapper div.
        Pattern pattern = Pattern.compile("<iframe .+?((/>)|(</iframe>))");
        Matcher matcher = pattern.matcher(contentText);
        contentText = matcher.replaceAll("<div class=\"video-wrapper\">$0</div>");
        String htmlTemplate = DataManager.instance().getStringFromResources(R.raw.article_html);
        String cssCustom = Settings.getGbsettingsSectionsCustomcss(mSectionId);
        // String.replace adds the custom style block after every closing style tag, so its rules
        // come later in the cascade.
        if(cssCustom != null){
            htmlTemplate = htmlTemplate.replace("</style>", "</style>" +
                    "<style type=\"text/css\">" + cssCustom + "</style>");
        }
        htmlTemplate = htmlTemplate.replace("[VIEWPORT]", "width=" + "device-width" + " user-scalable=no, initial-scale=1, maximum-scale=1, minimum-scale=1");

        // Pattern.quote is needed because the brackets in each placeholder are regex
        // metacharacters.
        htmlTemplate = htmlTemplate.replaceAll(Pattern.quote("[MARGINLEFT]"), marginLeft + "px");
        htmlTemplate = htmlTemplate.replaceAll(Pattern.quote("[MARGINRIGHT]"), marginRight + "px");
        htmlTemplate = htmlTemplate.replaceAll(Pattern.quote("[MARGINTOP]"), mMarginTop + "px");
        htmlTemplate = htmlTemplate.replaceAll(Pattern.quote("[MARGINBOTTOM]"), marginBottom + "px");
        htmlTemplate = htmlTemplate.replaceAll(Pattern.quote("[PADDINGLEFT]"), mPaddingLeft + "px");
        htmlTemplate = htmlTemplate.replaceAll(Pattern.quote("[PADDINGRIGHT]"), mPaddingRight + "px");
        htmlTemplate = htmlTemplate.replaceAll(Pattern.quote("[PADDINGTOP]"), mPaddingTop + "px");
        htmlTemplate = htmlTemplate.replaceAll(Pattern.quote("[PADDINGBOTTOM]"), mPaddingBottom + "px");

        // fonts
        String titlefontFonttype = Settings.getGbsettingsSectionsTitlefontFonttype(mSectionId), titleCss = Utils.fontCss(
                titlefontFonttype,
                Settings.getGbsettingsSectionsTitlefontSize(mSectionId),
                Settings.getGbsettingsSectionsTitlefontColor(mSectionId),
                mIsRtl ? "right" : Settings.getGbsettingsSectionsTitlealign(mSectionId) );
        // Title and subtitle take the title alignment setting unless RTL forces right; body text
        // is left unless RTL.
        String titleFF = Utils.fontFaceCss(titlefontFonttype, DataManager.instance().getItemsAbsoluteUrl(Settings.getGbsettingsSectionsTitlefontUrl(mSectionId)) );
        String subtitlefontFonttype = Settings.getGbsettingsSectionsSubtitlefontFonttype(mSectionId), subtitleCss = Utils.fontCss(
                subtitlefontFonttype,
                Settings.getGbsettingsSectionsSubtitlefontSize(mSectionId),
                Settings.getGbsettingsSectionsSubtitlefontColor(mSectionId),
                mIsRtl ? "right" : Settings.getGbsettingsSectionsTitlealign(mSectionId) );
        String subtitleFF = Utils.fontFaceCss(subtitlefontFonttype, DataManager.instance().getItemsAbsoluteUrl(Settings.getGbsettingsSectionsSubtitlefontUrl(mSectionId)) );
        String textfontFonttype = Settings.getGbsettingsSectionsTextfontFonttype(mSectionId);
        int textColor = Settings.getGbsettingsSectionsTextfontColor(mSectionId),
                textFontSize = Settings.getGbsettingsSectionsTextfontSize(mSectionId);
        String textCss = Utils.fontCss(textfontFonttype, textFontSize, textColor, mIsRtl ? "right" : "left" );
        String textFF = Utils.fontFaceCss(textfontFonttype, DataManager.instance().getItemsAbsoluteUrl(Settings.getGbsettingsSectionsTextfontUrl(mSectionId)) );

        // The three @font-face blocks are joined with newlines into one placeholder.
        htmlTemplate = htmlTemplate.replace("[FONT-FACE]", String.format("%s\n%s\n%s\n", titleFF, subtitleFF, textFF));


        htmlTemplate = htmlTemplate.replaceAll(Pattern.quote("[TITLEFONT]"), titleCss);
        htmlTemplate = htmlTemplate.replaceAll(Pattern.quote("[SUBTITLEFONT]"), subtitleCss);
        htmlTemplate = htmlTemplate.replaceAll(Pattern.quote("[TEXTFONT]"), textCss);
        htmlTemplate = htmlTemplate.replaceAll(Pattern.quote("[FONTSIZE]"), textFontSize+"px");

        int linkColor = Settings.getGbsettingsSectionsLinkcolor(mSectionId);
        // fall back to the subtitle color when no link color is set
        if(linkColor == 0){
            linkColor = Settings.getGbsettingsSectionsSubtitlefontColor(mSectionId);
        }
        htmlTemplate = htmlTemplate.replaceAll(Pattern.quote("[LINKCOLOR]"), UiUtils.colorForCss(linkColor));

        // The list background color is combined with its opacity setting before conversion to CSS.
        int backgroundcolor = UiUtils.addOpacity(Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId),
                Settings.getGbsettingsSectionsListbackgroundopacity(mSectionId));
        htmlTemplate = htmlTemplate.replaceAll(Pattern.quote("[BACKGROUNDCOLOR]"), UiUtils.colorForCss(backgroundcolor));

        // border
        int bordercolor = Settings.getGbsettingsSectionsBordercolor(mSectionId);
        htmlTemplate = htmlTemplate.replaceAll(Pattern.quote("[BORDERCOLOR]"), UiUtils.colorForCss(bordercolor));
        htmlTemplate = htmlTemplate.replaceAll(Pattern.quote("[BORDER_WIDTH]"), BORDER_WIDTH + "px");

        // separator
        int sepColor = Settings.getGbsettingsSectionsSeparatorcolor(mSectionId), sepType = Settings.getGbsettingsSectionsSeparatortype(mSectionId);
        htmlTemplate = htmlTemplate.replaceAll(Pattern.quote("[SEPARATORCOLOR]"), UiUtils.colorForCss(sepColor));
        htmlTemplate = htmlTemplate.replaceAll(Pattern.quote("[SEPARATORSTYLE]"),
                UiUtils.borderTypeForCss(sepType));
        htmlTemplate = htmlTemplate.replace("[BLOCKQUOTE]", mIsRtl ? Utils.getRTLBlockquoteFormat() : Utils.getLTRBlockquoteFormat());
        if(mIsRtl){
            // Matches only this exact body and main div text, newline included; a template laid
            // out differently gets no dir attribute.
            htmlTemplate = htmlTemplate.replace("<body>\n<div class=\"main\">", "<body>\n<div class=\"main\" dir=\"rtl\">");
        }

        // The content goes in after the style placeholders, so placeholder-like text inside the
        // article is left as written.
        htmlTemplate = htmlTemplate.replace("[CONTENT]", contentText);

        int imgCount = Settings.getGbsettingsSectionsArticleImagesCount(mSectionId);
        ArrayList<GBItemPhoto> photos = new ArrayList<GBItemPhoto>(imgCount);
        for (int j = 0; j < imgCount; j++) {
            String id = Settings.getGbsettingsSectionsArticleImagesId(mSectionId,j);
            String url = Settings.getGbsettingsSectionsArticleImagesImageurl(mSectionId, j);
            GBItemPhoto photo = new GBItemPhoto(id, url);
            photos.add(photo);
        }

        // Each valid image URL is removed wherever it occurs in the page, leaving the images to be
        // set by the fadeIn calls with local file paths.
        for (GBItemPhoto photo : photos) {
            if (Utils.isStringValid(photo.getUrl())) {
                htmlTemplate = htmlTemplate.replaceAll(Pattern.quote(photo.getUrl()), "");
            }
        }
        return  htmlTemplate;
    }

    /**
     * Does nothing for an empty id or a null intent. Otherwise it stores the recovery URL both in
     * the field and in the fragment arguments, which must exist, then uses request code 101 for
     * the player and 102 for the missing-service dialog.
     */
    private void startYoutubeStandAlonePlayer(String videoId, String urlYoutubeVideoToRecover) {
        if ((videoId == null) || (videoId.length() == 0)) {
            return;
        }

        Intent intent = YouTubeStandalonePlayer.createVideoIntent(getActivity(), getActivity().getString(R.string.maps_api_key), videoId);
        if (intent == null) {
            return;
        }

        this.urlYoutubeVideoToRecover = urlYoutubeVideoToRecover;
        getArguments().putString("youtubeUrlRecover", this.urlYoutubeVideoToRecover);

        if (canResolveIntent(intent)) {
            // Music playback is stopped before the player is launched.
            Utils.stopMusicService();
            getActivity().startActivityForResult(intent, 101);
        } else {
            // Could not resolve the intent - must need to install or update the YouTube API service.
            YouTubeInitializationResult.SERVICE_MISSING.getErrorDialog(getActivity(), 102).show();
        }
    }

    /**
     * True only when at least one activity can handle the intent.
     */
    private boolean canResolveIntent(Intent intent) {
        List<ResolveInfo> resolveInfo = getActivity().getPackageManager().queryIntentActivities(intent, 0);

        return (resolveInfo == null) || resolveInfo.isEmpty() ? false : true;
    }

    /*
    return the value of the goodbarberyoutube parameter in the url, or null
     */
    private String getYoutubeUrl(String url) {
        Matcher matcher = Pattern.compile("goodbarberyoutube=([^?&]+)").matcher(url);
        return matcher.find() ? matcher.group(1) : null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only failures of the player request 101: a user-recoverable error shows its
        // dialog, any other is logged, and then the stored link is opened with a view intent.
        if (requestCode == 101 && resultCode != Activity.RESULT_OK) {

            // Retrieve the error that occurred while starting the player.
            YouTubeInitializationResult errorReason = YouTubeStandalonePlayer.getReturnedInitializationResult(data);
            if (errorReason.isUserRecoverableError()) {
                errorReason.getErrorDialog(getActivity(), 0).show();
            } else {
                String errorMessage = String.format("Error initializing the YouTubePlayer (%1$s)", errorReason.toString());

                GBLog.w(TAG, errorMessage);
            }

            if (urlYoutubeVideoToRecover != null) {
                IntentUtils.doActionView(getActivity(), urlYoutubeVideoToRecover);
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

	public String getSectionId() {
		return mSectionId;
	}

	public int getScrollY() {
		// Needs the view to exist, since mWebView is set in onCreateView.
		return mWebView.getScrollY();
	}

    @Override
    public void onScroll(int l, int t) {

    }

    @Override
    public void imageRetrieved(final String imageId, final String imagePath) {
        GBLog.i(TAG, "Image retrieved " + imagePath);
        if (mWebView != null) {
            String cmd = String.format(Locale.US, "javascript:fadeIn('%s', '%s', %d, %d);", imageId, "file://" + imagePath, FADE_IN_TIME, -1);
            GBLog.d(TAG, "Load image in Webview : "+ cmd);
            mWebView.loadUrl(cmd);
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Utils.handleDetailIframes(mWebView, mSectionId);
            }
        }, 1000);
    }

}
