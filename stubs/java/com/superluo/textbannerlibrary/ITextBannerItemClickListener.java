// Stands in for the text ticker library com.superluo.textbannerlibrary (not served here): the tap
// callback, with the line shown and its index in the list given to setDatas.
package com.superluo.textbannerlibrary;

public interface ITextBannerItemClickListener {

    void onItemClick(String data, int position);
}
