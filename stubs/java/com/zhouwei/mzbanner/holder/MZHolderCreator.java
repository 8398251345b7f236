// Stands in for the banner library com.zhouwei.mzbanner (not served here): hands the banner a new
// holder for each page.
package com.zhouwei.mzbanner.holder;

public interface MZHolderCreator<VH extends MZViewHolder> {

    VH createViewHolder();
}
