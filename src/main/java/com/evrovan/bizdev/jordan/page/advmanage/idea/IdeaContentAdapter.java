/*
 * Shows one idea's detail as a fixed seven-row label and value table, with the row index choosing
 * both the label and the field. setData only stores the item and does not notify, so the caller
 * has to refresh the list after changing it. A null item, or one without cpcIdea, shows the labels
 * with a placeholder value on every row.
 */
package com.evrovan.bizdev.jordan.page.advmanage.idea;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evrovan.bizdev.jordan.R;
import com.evrovan.bizdev.jordan.model.jordan.creative.GetIdeaDetailRes;

public class IdeaContentAdapter extends RecyclerView.Adapter<IdeaContentAdapter.ContentViewHolder> {

    private Context context;

    /**
     * May be null; rows then show the empty-data text.
     */
    private GetIdeaDetailRes showItem;

    public IdeaContentAdapter(Context context) {
        this.context = context;
    }

    public void setData(GetIdeaDetailRes data) {
        this.showItem = data;
    }

    @Override
    public ContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.layout_simple_item, parent, false);
        return new ContentViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ContentViewHolder holder, int position) {
        // The label is set before the null check so labels show even without data.
        holder.title.setText(getTitle(position));
        if (showItem == null || showItem.cpcIdea == null) {
            holder.content.setText(R.string.data_empty);
            return;
        }
        // Positions 0 to 6 must line up with the getTitle cases and the count of 7. For example,
        // position 3 shows the PC URL label with visiturl.
        switch (position) {
            case 0: {
                holder.content.setText(showItem.cpcIdea.title);
                break;
            }
            case 1: {
                holder.content.setText(showItem.cpcIdea.describe);
                break;
            }
            case 2: {
                holder.content.setText(showItem.cpcIdea.seconddesc);
                break;
            }
            case 3: {
                holder.content.setText(showItem.cpcIdea.visiturl);
                break;
            }
            case 4: {
                holder.content.setText(showItem.cpcIdea.showurl);
                break;
            }
            case 5: {
                holder.content.setText(showItem.cpcIdea.mobileVisitUrl);
                break;
            }
            case 6: {
                holder.content.setText(showItem.cpcIdea.mobileShowUrl);
                break;
            }
            default:
                break;
        }
    }

    private String getTitle(int position) {
        switch (position) {
            case 0:
                return context.getString(R.string.creative_content_title);
            case 1:
                return context.getString(R.string.creative_content_desc_1);
            case 2:
                return context.getString(R.string.creative_content_desc_2);
            case 3:
                return context.getString(R.string.creative_pc_url);
            case 4:
                return context.getString(R.string.creative_pc_show_url);
            case 5:
                return context.getString(R.string.creative_mobile_url);
            case 6:
                return context.getString(R.string.creative_mobile_show_url);
            default:
                return "";
        }
    }

    @Override
    public int getItemCount() {
        // Adding a field means adding a case in both switches and raising this count.
        return 7;
    }

    public static class ContentViewHolder extends RecyclerView.ViewHolder {

        TextView title;

        TextView content;

        public ContentViewHolder(View v) {
            super(v);
            title = v.findViewById(R.id.item_name);
            content = v.findViewById(R.id.item_content);
        }
    }
}
