/*
 * Maps an integer type code to a newly built ItemSource through one static switch, so each call
 * returns a fresh object and no instance is shared between callers. Codes 0 and 1, and any value
 * not listed, including negatives, fall back to DefaultStrategy.
 */
package abbi.io.abbisdk;

public class BubbleStateFactory {
    public static ItemSource create(int type) {
        ItemSource strategy;
        switch (type) {
            case 2:
                strategy = new TypeTwoItemSource();
                break;
            case 3:
                strategy = new TypeThreeItemSource();
                break;
            case 5:
                strategy = new TypeFiveItemSource();
                break;
            // The order of the cases has no effect on which object is built; code 4 yields
            // DataStep and code 6 yields DefaultSkipHandler.
            case 4:
                strategy = new DataStep();
                break;
            case 6:
                strategy = new DefaultSkipHandler();
                break;
            case 7:
                strategy = new TypeSevenItemSource();
                break;
            case 8:
                strategy = new TypeEightItemSource();
                break;
            case 0:
            case 1:
            default:
                strategy = new DefaultStrategy();
                break;
        }
        return strategy;
    }
}
