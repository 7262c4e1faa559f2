/*
 * Moves focus to one fixed child view of a list row when run; both modes do the same thing. The
 * row must contain that view, or findViewById returns null and requestFocus throws.
 */
package com.valtavo.lib.feature.serverlist;

import androidx.recyclerview.widget.RecyclerView;

public final class ViewFocusRunnable implements Runnable
{
    private final int mode;
    private final RecyclerView.ViewHolder holder;


    public ViewFocusRunnable(RecyclerView.ViewHolder holder, int mode)
    {
        this.mode = mode;
        this.holder = holder;
    }


    @Override
    public final void run()
    {
        switch(mode)
        {
            case 0:
                holder.itemView.findViewById(2131427581).requestFocus();
                break;
            default:
                holder.itemView.findViewById(2131427581).requestFocus();
                break;
        }
    }
}
