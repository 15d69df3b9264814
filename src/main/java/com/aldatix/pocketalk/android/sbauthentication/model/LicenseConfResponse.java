/*
 * Gson-bound response model holding a license expiry, a license string and a result code read from
 * snake_case JSON keys. The license string and result code getters turn a missing value into an
 * empty string, while the expiry getter passes null through.
 */
package com.aldatix.pocketalk.android.sbauthentication.model;

import com.google.gson.annotations.SerializedName;

public class LicenseConfResponse {

    @SerializedName("license_exp")
    private String licenseExp;

    @SerializedName("license_str")
    private String licenseStr;

    @SerializedName("result_code")
    private String resultCode;

    public String getLicenseExp() {
        return licenseExp;
    }

    public String getLicenseStr() {
        return licenseStr == null ? "" : licenseStr;
    }

    public String getResultCode() {
        return resultCode == null ? "" : resultCode;
    }

    @Override
    public String toString() {
        // Labels use the JSON key names, not the Java field names.
        return
                "LicenseConfResponse{" +
                        "license_exp = '" + licenseExp + '\'' +
                        ",result_code = '" + resultCode + '\'' +
                        ",license_str = '" + licenseStr + '\'' +
                        "}";
    }
}
