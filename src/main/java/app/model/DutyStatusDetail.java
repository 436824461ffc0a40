package app.model;

import java.io.Serializable;

/**
 * Where a duty status begins or ends when it is outside a city: the nearest city and the highway
 * details. Every field starts empty.
 */
public class DutyStatusDetail implements Serializable {
    public String nearestCity = "";
    public String cityName = "";
    public String location = "";
    public String highwayNo = "";
    public String nearestMilepost = "";
    public String servicePlazaName = "";
    public String nearestIntersectingRoadway = "";
}
