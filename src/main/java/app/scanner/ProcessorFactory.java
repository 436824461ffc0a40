/*
 * Factory contract: build a processor from a license, and build a result object from frame
 * dimensions, buffer size, error listener and input settings.
 */
package app.scanner;

public abstract interface ProcessorFactory
{
  public abstract BcProductionViewModel createProcessor(PriorLicense license);

  public abstract ValidationRule createResult(int width, int height, int bufferSize, ErrorItem errorListener, ScanInput recognitionSettings);
}
