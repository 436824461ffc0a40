package app.ocr;

/**
 * An overlay registered with the settings provider; it is handed each OCR scan result.
 */
public interface SettingsModel {
    void onScanResult(OcrData ocrData);
}
