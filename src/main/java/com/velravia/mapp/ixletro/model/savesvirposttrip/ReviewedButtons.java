/*
 * Serializable holder for two string values tied to upload buttons.
 */
package com.velravia.mapp.ixletro.model.savesvirposttrip;

import java.io.Serializable;

public class ReviewedButtons implements Serializable {
    public String uploadDigitalCopy;

    public String uploadHardScanCopy;
}
