/*
 * Holds app-wide strings: the name, package and contact used in share texts, clipboard labels and
 * store links, plus the house-ads JSON location.
 */
package com.bravera.warisshahkalam;

public class Constant {
    static String application_name = "Waris Shah Kalam";
    static String developer_name = "ExampleDeveloper";
    static String email = "feedback@example.com";
    static String package_name = "com.bravera.warisshahkalam";

    // JSON file with the house ads
    static String houseAdsURL = "http://house-ads.example/house_ads.json";

}
