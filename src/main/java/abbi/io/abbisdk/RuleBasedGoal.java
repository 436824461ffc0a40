/*
 * A goal built from JSON that carries a rule expression string and an attributes object, plus a
 * matched flag that starts false and changes only through setMatched. GoalObject's constructor
 * reads the JSON first. A missing expression becomes an empty string, and missing attributes
 * become null.
 */
package abbi.io.abbisdk;

import org.json.JSONObject;

public class RuleBasedGoal extends GoalObject {
  public String expression;
  public JSONObject attributes;

  public boolean matched = false;

  public RuleBasedGoal(JSONObject json) {
    super(json);
    try {
      expression = json.optString("expression");
      attributes = json.optJSONObject("attributes");


    } catch (Exception e) {
      Logger.error("WMRuleBasedGoalObject " + e.getMessage());
    }
  }

  public boolean isMatched() {
    return matched;
  }

  public void setMatched(boolean matched) {
    this.matched = matched;
  }

  public String getExpression() {
    return expression;
  }

  public void setExpression(String expression) {
    this.expression = expression;
  }

  public JSONObject getAttributes() {
    return attributes;
  }
}
