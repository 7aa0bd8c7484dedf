/*
 * Holds two public static strings: a developer store page link and a share credit line.
 */
package aba.apps.more.name.mixer.dj;

public class AppLinks {
    public static String developerUrl = "https://play.google.com/store/apps/developer?id=Example+Studio";
    public static String createdVia = "Created via - https://play.google.com/store/aba/details?id=aba.apps.more.name.mixer.dj";
}
