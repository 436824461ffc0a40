/*
 * Captures a campaign's display properties at one moment. The constructor copies name, type, key,
 * group, priority, rank, groups, display order and class from a PromotionContent and adds three
 * flags supplied by the caller. Only the constructor reads the promotion, and the getters return
 * the public fields as they stand.
 */
package abbi.io.abbisdk;

import abbi.io.abbisdk.model.CampaignType;
import abbi.io.abbisdk.model.ComponentModel;
import abbi.io.abbisdk.model.StepKind.LinkKind;

import java.util.List;

public class CampaignSnapshot {
    public String campaignName;
    /**
     * Taken from the promotion's events data as a LinkKind, unlike campaignClass, which holds the
     * CampaignType returned by getCls.
     */
    public LinkKind campaignType;
    public String promotionKey;
    public boolean temporary;
    public boolean visible;
    public int priority;
    public ComponentModel campaignGroup;
    public int displayOrder;
    public int rank;
    public List<ComponentModel> groups;
    public boolean forced;
    public CampaignType campaignClass;

    /**
     * Throws NullPointerException when promotion is null. The visible, forced and temporary flags
     * are not read from the promotion, so each caller decides them for the snapshot it builds.
     */
    public CampaignSnapshot(PromotionContent promotion, boolean visible, boolean forced, boolean temporary) {
        this.campaignName = promotion.getName();
        this.campaignType = promotion.getPromotionEventsData().getCampaignType();
        this.promotionKey = promotion.getPromotionEventsData().getPromotionKey();
        this.campaignGroup = promotion.getGroup();
        this.priority = promotion.getPriority();
        this.rank = promotion.getRank();
        this.groups = promotion.getGroups();
        this.displayOrder = promotion.getDisplayOrder();
        this.visible = visible;
        this.forced = forced;
        this.temporary = temporary;
        this.campaignClass = promotion.getCls();
    }

    public CampaignType getCampaignClass() {
        return campaignClass;
    }

    public ComponentModel getCampaignGroup() {
        return campaignGroup;
    }

    public int getPriority() {
        return this.priority;
    }

    public String getCampaignName() {
        return this.campaignName;
    }

    public int getDisplayOrder() {
        return displayOrder;
    }

    public int getRank() {
        return rank;
    }

    public List<ComponentModel> getGroups() {
        return groups;
    }

    public LinkKind getCampaignType() {
        return this.campaignType;
    }

    public String getPromotionKey() {
        return this.promotionKey;
    }

    public boolean isTemporary() {
        return temporary;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isForced() {
        return forced;
    }
}
