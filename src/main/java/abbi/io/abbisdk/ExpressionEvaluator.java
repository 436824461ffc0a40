/*
 * Runs a string through the shared ExpressionParser and always returns a Result. Empty input gives
 * a result whose value is set to true. A parse exception is logged and leaves the default result
 * in place.
 */
package abbi.io.abbisdk;

public class ExpressionEvaluator {

    public static final ExpressionParser evaluator = new ExpressionParser();


    public static ExpressionParser.Result evaluate(String input) {

        ExpressionParser.Result result = new ExpressionParser.Result(false, "", false);

        try {
            // A null input throws here. The outer catch logs it and the default result is
            // returned.
            if (input.isEmpty()) {

                Logger.debug(Logger.Category.SEGMENTATION,"Expression is empty, return true");
                result.setValue(true);
            } else {

                try {
                    result = evaluator.parse(input);
                } catch (Exception e) {
                    Logger.error(Logger.Category.SEGMENTATION,"Failed to eval exp:" + input + " with error: " + e.getLocalizedMessage());
                }


            }

        } catch (Exception e) {
            Logger.logException(e);
            Logger.error(Logger.Category.SEGMENTATION,"===ERR eval " + input + " , " + e.getLocalizedMessage());
        }

        return result;
    }

}
