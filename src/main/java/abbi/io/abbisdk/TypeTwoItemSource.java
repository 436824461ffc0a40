package abbi.io.abbisdk;

/**
 * A popup step: shown like a regular step, without an element on screen.
 */
public class TypeTwoItemSource extends DefaultStrategy {
}
