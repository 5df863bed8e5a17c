/*
 * Lists six video rendition types, each given a label string such as AUTO or 720dp.
 */
package tv.brid.sdk.data.http;

public enum VideoRenditionType {
    TYPE_STREAMING("AUTO"),
    TYPE_LD("240dp"),
    TYPE_SD("360dp"),
    TYPE_FSD("480dp"),
    TYPE_HD("720dp"),
    TYPE_FHD("1080dp");

    VideoRenditionType(String type){

    }
}
