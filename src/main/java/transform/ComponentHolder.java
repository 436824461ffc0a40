/*
 * Mutable holder that carries eight model and listener references between parts of the program.
 * Each field starts null and stays null until its setter runs. Getters return the stored reference
 * as is, and setters overwrite it with no checks, so callers must set a component before reading
 * it. The class and all its methods are final, so this storage cannot be overridden.
 */
package transform;

import app.detection.DetectionListener;
import app.ocr.SettingsModel;
import app.recognition.TimeUnit2;
import geometry.AlertsModel;
import profile.ProfileModel;
import summary.SummaryModel;
import report.ReportModel;
import timeline.TimelineModel;

public final class ComponentHolder {

  private SummaryModel summary;
  private TimelineModel timeline;
  private TimeUnit2 timeUnit;
  private ReportModel report;
  private ProfileModel profile;
  private SettingsModel settings;
  private DetectionListener contacts;
  private AlertsModel alerts;

  /**
   * Creates an empty holder; nothing is injected here, so every getter returns null until its
   * matching setter is called.
   */
  public ComponentHolder() {
  }

  public final SummaryModel getSummary() {
    return summary;
  }

  public final TimelineModel getTimeline() {
    return timeline;
  }

  public final TimeUnit2 getTimeUnit() {
    return timeUnit;
  }

  public final ReportModel getReport() {
    return report;
  }

  public final ProfileModel getProfile() {
    return profile;
  }

  public final SettingsModel getSettings() {
    return settings;
  }

  public final DetectionListener getContacts() {
    return contacts;
  }

  public final AlertsModel getAlerts() {
    return alerts;
  }

  /**
   * Accepts null as well, which clears the stored summary.
   */
  public final void setSummary(final SummaryModel summary) {
    this.summary = summary;
  }

  public final void setTimeline(final TimelineModel timeline) {
    this.timeline = timeline;
  }

  public final void setTimeUnit(final TimeUnit2 timeUnit) {
    this.timeUnit = timeUnit;
  }

  public final void setReport(final ReportModel report) {
    this.report = report;
  }

  public final void setProfile(final ProfileModel profile) {
    this.profile = profile;
  }

  public final void setSettings(final SettingsModel settings) {
    this.settings = settings;
  }

  public final void setContacts(final DetectionListener contacts) {
    this.contacts = contacts;
  }

  public final void setAlerts(final AlertsModel alerts) {
    this.alerts = alerts;
  }
}
