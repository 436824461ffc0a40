/*
 * Holds public static image URLs built once when the class is initialized, from the two UrlConfig
 * roots and ViewUtils.platformFolder(). One group sits directly under the asset root, a second
 * under the asset root plus "android/" and the platform folder, and most of the rest under baseUrl
 * plus "android/" and the platform folder. The fields are not final, so reassigning a root later
 * leaves every derived URL unchanged.
 */
package abbi.io.abbisdk;

public class ImageLoadOptions {
    /**
     * Static fields initialize in textual order, so both roots must stay above every derived
     * field; a derived field moved above them would concatenate "null" into its URL.
     */
    public static String baseUrl = UrlConfig.getBaseUrl();
    public static String assetBaseUrl = UrlConfig.getAssetBaseUrl();

    /**
     * This group sits directly under the asset root, without the "android/" platform folder.
     */
    public static String walkmeLogo = assetBaseUrl + "walkme_logo.png";
    public static String captureElementIcon = assetBaseUrl + "capture_element.png";
    public static String previewIcon = assetBaseUrl + "preview_icon.png";
    public static String simulateIcon = assetBaseUrl + "simulate_icon.png";
    public static String checkmarkIcon = assetBaseUrl + "checkmark.png";
    public static String airplaneBlueIcon = assetBaseUrl + "airplane-blue.png";
    public static String airplaneWhiteIcon = assetBaseUrl + "airplane-white.png";
    public static String arrowBackIcon = assetBaseUrl + "arrow-back.png";
    public static String searchIcon = assetBaseUrl + "search-icon.png";

    /**
     * platformFolder() is called once per field during class initialization, so its value at that
     * moment is fixed into each URL.
     */
    public static String walkmeLogoTitle = assetBaseUrl + "android/" + ViewUtils.platformFolder() + "/walkme_logo_title.png";
    public static String closeIcon = assetBaseUrl + "android/" + ViewUtils.platformFolder() + "/close.png";
    public static String editIcon = assetBaseUrl + "android/" + ViewUtils.platformFolder() + "/edit.png";
    public static String infoIcon = assetBaseUrl + "android/" + ViewUtils.platformFolder() + "/info.png";
    public static String capturePlusIcon = assetBaseUrl + "android/" + ViewUtils.platformFolder() + "/capture_plus.png";
    public static String elementStateIcon = assetBaseUrl + "android/" + ViewUtils.platformFolder() + "/element_state.png";
    public static String visibleIcon = assetBaseUrl + "android/" + ViewUtils.platformFolder() + "/visible.png";
    public static String invisibleIcon = assetBaseUrl + "android/" + ViewUtils.platformFolder() + "/invisible.png";

    public static String captureRegionMarker = assetBaseUrl + "android/" + ViewUtils.platformFolder() + "/capture_region_marker.png";
    public static String captureRegionExpand = assetBaseUrl + "android/" + ViewUtils.platformFolder() + "/capture_region_expand.png";
    public static String captureRegionNarrow = assetBaseUrl + "android/" + ViewUtils.platformFolder() + "/capture_region_narrow.png";
    public static String cancelWhiteIcon = assetBaseUrl + "android/" + ViewUtils.platformFolder() + "/cancel_white.png";
    public static String preciseIconActive = assetBaseUrl + "android/" + ViewUtils.platformFolder() + "/precise_icon_active.png";
    public static String preciseIconInactive = assetBaseUrl + "android/" + ViewUtils.platformFolder() + "/precise_icon_inactive.png";
    public static String captureRegionCancel = assetBaseUrl + "android/" + ViewUtils.platformFolder() + "/capture_region_cancel.png";
    public static String captureRegionConfirm = assetBaseUrl + "android/" + ViewUtils.platformFolder() + "/capture_region_confirm.png";
    /**
     * Unlike its neighbours, this one is built on baseUrl, so it follows that root when the two
     * roots differ.
     */
    public static String navigateIcon = baseUrl + "android/" + ViewUtils.platformFolder() + "/navigate.png";
    public static String stopCaptureIcon = assetBaseUrl + "android/" + ViewUtils.platformFolder() + "/stop_capture.png";
    public static String dockUpIcon = assetBaseUrl + "android/" + ViewUtils.platformFolder() + "/dock_up.png";
    public static String dockDownIcon = assetBaseUrl + "android/" + ViewUtils.platformFolder() + "/dock_down.png";
    public static String launcherIcon = assetBaseUrl + "android/" + ViewUtils.platformFolder() + "/launcher.png";
    public static String shoutoutIcon = assetBaseUrl + "android/" + ViewUtils.platformFolder() + "/shoutout.png";
    public static String surveyIcon = assetBaseUrl + "android/" + ViewUtils.platformFolder() + "/survey.png";
    public static String walkthruIcon = assetBaseUrl + "android/" + ViewUtils.platformFolder() + "/walkthru.png";
    public static String smartWalkthruIcon = assetBaseUrl + "android/" + ViewUtils.platformFolder() + "/smart_walkthru.png";
    public static String filterListIcon = assetBaseUrl + "android/" + ViewUtils.platformFolder() + "/ic_filter_list.png";
    public static String filterListActiveIcon = assetBaseUrl + "android/" + ViewUtils.platformFolder() + "/ic_filter_list_active.png";
    /**
     * From here to the end, every URL is rooted at baseUrl.
     */
    public static String navigatingPwmIcon = baseUrl + "android/" + ViewUtils.platformFolder() + "/navigating_pwm.png";
    public static String capturingPwmIcon = baseUrl + "android/" + ViewUtils.platformFolder() + "/capturing_pwm.png";
    /**
     * Both rate entries are format strings with %d; String.format(rateStarFormat, 3) gives a URL
     * ending in "/rate_3.png".
     */
    public static String rateStarFormat = baseUrl + "android/" + ViewUtils.platformFolder() + "/rate_%d.png";
    public static String rateFillStarFormat = baseUrl + "android/" + ViewUtils.platformFolder() + "/rate_fill_%d.png";
    /**
     * Sits directly under baseUrl, without the platform folder.
     */
    public static String xCloseIcon = baseUrl + "Xclose.png";
    public static String splitOutlinedIcon = baseUrl + "android/" + ViewUtils.platformFolder() + "/split_outlined.png";
    public static String wtAutoStepIcon = baseUrl + "android/" + ViewUtils.platformFolder() + "/wt_auto_step.png";
    public static String wtCapturePendingStepIcon = baseUrl + "android/" + ViewUtils.platformFolder() + "/wt_capture_pending_step.png";
    public static String wtPendingStepIcon = baseUrl + "android/" + ViewUtils.platformFolder() + "/wt_pending_step.png";
    public static String wtPopupStepIcon = baseUrl + "android/" + ViewUtils.platformFolder() + "/wt_popup_step.png";
    public static String wtRecaptureStepIcon = baseUrl + "android/" + ViewUtils.platformFolder() + "/wt_recapture_step.png";
    public static String wtStepIcon = baseUrl + "android/" + ViewUtils.platformFolder() + "/wt_step.png";
    public static String wtWaitForStepIcon = baseUrl + "android/" + ViewUtils.platformFolder() + "/wt_waitfor_step.png";
    public static String wtDataStepIcon = baseUrl + "android/" + ViewUtils.platformFolder() + "/wt_wdata_step.png";
    public static String gotoStepIcon = baseUrl + "android/" + ViewUtils.platformFolder() + "/goto_step.png";
    public static String wtActionStepIcon = baseUrl + "android/" + ViewUtils.platformFolder() + "/wt_action_step.png";
    public static String exitPreviewIcon = baseUrl + "android/" + ViewUtils.platformFolder() + "/exit_preview.png";
    public static String refreshPreviewIcon = baseUrl + "android/" + ViewUtils.platformFolder() + "/refresh_preview.png";
    public static String languageIcon = baseUrl + "android/" + ViewUtils.platformFolder() + "/language.png";
    public static String previewAnotherIcon = baseUrl + "android/" + ViewUtils.platformFolder() + "/preview_another.png";
    public static String pwmMoreIcon = baseUrl + "android/" + ViewUtils.platformFolder() + "/pwm_more.png";
    public static String discardEditsIcon = baseUrl + "android/" + ViewUtils.platformFolder() + "/discard_edits.png";
    public static String saveEditsIcon = baseUrl + "android/" + ViewUtils.platformFolder() + "/save_edits.png";
    public static String editWtIcon = baseUrl + "android/" + ViewUtils.platformFolder() + "/edit_wt.png";
    public static String previewWtIcon = baseUrl + "android/" + ViewUtils.platformFolder() + "/preview_wt.png";
    public static String appInfoIcon = baseUrl + "android/" + ViewUtils.platformFolder() + "/app_info.png";
    public static String exitPowermodeIcon = baseUrl + "android/" + ViewUtils.platformFolder() + "/exit_powermode.png";
    public static String captureIcon = baseUrl + "android/" + ViewUtils.platformFolder() + "/capture.png";
    public static String capturedItemsIcon = baseUrl + "android/" + ViewUtils.platformFolder() + "/captured_items.png";
    public static String previewMainIcon = baseUrl + "android/" + ViewUtils.platformFolder() + "/preview.png";
    public static String simulateMainIcon = baseUrl + "android/" + ViewUtils.platformFolder() + "/simulate.png";
    /**
     * Each connected type has an icon here and a matching "_bg" image listed below.
     */
    public static String connectedLauncherIcon = baseUrl + "android/" + ViewUtils.platformFolder() + "/connected_launcher.png";
    public static String connectedShoutoutIcon = baseUrl + "android/" + ViewUtils.platformFolder() + "/connected_shoutout.png";
    public static String connectedSurveyIcon = baseUrl + "android/" + ViewUtils.platformFolder() + "/connected_survey.png";
    public static String connectedSwtIcon = baseUrl + "android/" + ViewUtils.platformFolder() + "/connected_swt.png";
    public static String connectedWtIcon = baseUrl + "android/" + ViewUtils.platformFolder() + "/connected_wt.png";
    public static String connectedShoutoutBgIcon = baseUrl + "android/" + ViewUtils.platformFolder() + "/connected_shoutout_bg.png";
    public static String connectedWtBgIcon = baseUrl + "android/" + ViewUtils.platformFolder() + "/connected_wt_bg.png";
    public static String connectedSwtBgIcon = baseUrl + "android/" + ViewUtils.platformFolder() + "/connected_swt_bg.png";
    public static String connectedSurveyBgIcon = baseUrl + "android/" + ViewUtils.platformFolder() + "/connected_survey_bg.png";
    public static String connectedLauncherBgIcon = baseUrl + "android/" + ViewUtils.platformFolder() + "/connected_launcher_bg.png";
}
