package abbi.io.abbisdk.info;

import java.util.Map;

import org.json.JSONObject;

/**
 * What the host's campaign info listener learns about a campaign that was shown or dismissed: the
 * user, the campaign and its class, the user and device attributes at that moment and how the
 * campaign's conditions evaluated. ctaType and ctaTime are the dismissing CTA and its time; they
 * are null for a presentation.
 */
public class WMCampaignInfo {
    private final JSONObject userInfo;
    private final String ctaType;
    private final String ctaTime;
    private final String campaignId;
    private final Integer campaignClass;
    private final Map<String, Object> userAttributes;
    private final Map<String, Object> deviceAttributes;
    private final JSONObject evaluation;

    public WMCampaignInfo(JSONObject userInfo, String ctaType, String ctaTime, String campaignId, Integer campaignClass,
                          Map<String, Object> userAttributes, Map<String, Object> deviceAttributes, JSONObject evaluation) {
        this.userInfo = userInfo;
        this.ctaType = ctaType;
        this.ctaTime = ctaTime;
        this.campaignId = campaignId;
        this.campaignClass = campaignClass;
        this.userAttributes = userAttributes;
        this.deviceAttributes = deviceAttributes;
        this.evaluation = evaluation;
    }

    public JSONObject getUserInfo() { return userInfo; }
    public String getCtaType() { return ctaType; }
    public String getCtaTime() { return ctaTime; }
    public String getCampaignId() { return campaignId; }
    public Integer getCampaignClass() { return campaignClass; }
    public Map<String, Object> getUserAttributes() { return userAttributes; }
    public Map<String, Object> getDeviceAttributes() { return deviceAttributes; }
    public JSONObject getEvaluation() { return evaluation; }
}
