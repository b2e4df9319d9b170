/*
 * Binds the saved account list to rows that each show a name and a check mark, marking the row
 * whose user name matches the current user. Taps and long presses are passed to a
 * UserClickListener, except on the current user's row, where a tap is dropped and a long press
 * shows a warning toast. The owner replaces the data by calling clearDataList, then addDataList,
 * then notifyDataSetChanged, because the adapter never notifies itself.
 */
package com.evrovan.bizdev.jordan.page.userlist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evrovan.bizdev.jordan.R;
import com.evrovan.bizdev.jordan.model.jordan.UserInfoJordan;
import com.evrovan.bizdev.jordan.utils.StringUtils;
import com.evrovan.bizdev.jordan.utils.ToastUtil;
import com.evrovan.bizdev.jordan.utils.UserManagerUtils;

import java.util.ArrayList;
import java.util.List;

public class UserListAdapter extends RecyclerView.Adapter<UserListAdapter.UserItemHolder> {
    /**
     * Holds references to the caller's items. addAll copies the references, not the objects.
     */
    private final List<UserInfoJordan> dataList = new ArrayList<>();
    private Context context;
    private UserClickListener userClickListener;

    public UserListAdapter(Context context) {
        this.context = context;
    }

    /**
     * A null list is ignored. Items are appended without removing duplicates, so callers clear the
     * list first to replace its contents.
     */
    public void addDataList(List<UserInfoJordan> list) {
        if (list != null) {
            dataList.addAll(list);
        }
    }

    public void clearDataList() {
        dataList.clear();
    }

    public void setUserClickListener(UserClickListener userClickListener) {
        this.userClickListener = userClickListener;
    }

    public interface UserClickListener {
        void onUserClick(UserInfoJordan user);

        void onUserLongClick(UserInfoJordan user);
    }

    @Override
    public UserItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_text_item, parent, false);
        return new UserItemHolder(view);
    }

    @Override
    public void onBindViewHolder(UserItemHolder holder, int position) {
        // Guards against a stale position and leaves the holder showing its previous content.
        if (dataList.size() <= position) {
            return;
        }
        final UserInfoJordan userInfoJordan = dataList.get(position);
        holder.itemText.setText(userInfoJordan.userName);
        // Reset on every bind because holders are recycled; otherwise a reused row could keep
        // another row's check mark.
        holder.itemCheckImage.setVisibility(View.INVISIBLE);

        //当前用户初始化
        if (null != UserManagerUtils.getCurrentUserJordan()) {
            UserInfoJordan currentUser = UserManagerUtils.getCurrentUserJordan();
            // Matches by userName only, so an empty current name checks no row and two entries
            // with the same name would both be checked.
            if (!StringUtils.isEmpty(currentUser.userName)
                    && currentUser.userName.equals(userInfoJordan.userName)) {
                //选中
                holder.itemCheckImage.setVisibility(View.VISIBLE);
            }
        }

        holder.itemText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current user is read again at click time, so a switch made after binding is
                // respected.
                if (null != UserManagerUtils.getCurrentUserJordan()) {
                    UserInfoJordan currentUser = UserManagerUtils.getCurrentUserJordan();
                    if (!StringUtils.isEmpty(currentUser.userName)
                            && currentUser.userName.equals(userInfoJordan.userName)) {
                        //点击当前用户，不必重新登
                        return;
                    }
                }

                if (null != userClickListener) {
                    userClickListener.onUserClick(userInfoJordan);
                }
            }
        });

        holder.itemText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (null != UserManagerUtils.getCurrentUserJordan()) {
                    UserInfoJordan currentUser = UserManagerUtils.getCurrentUserJordan();
                    if (!StringUtils.isEmpty(currentUser.userName)
                            && currentUser.userName.equals(userInfoJordan.userName)) {
                        //不能删除当前用户
                        ToastUtil.showJordanToast(context, R.string.warn_cannot_delete_current_account);
                        // Returning true consumes the long press, so no tap follows it.
                        return true;
                    }
                }

                if (null != userClickListener) {
                    userClickListener.onUserLongClick(userInfoJordan);
                }
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    static class UserItemHolder extends RecyclerView.ViewHolder {
        /**
         * Both views are looked up once per inflated row and reused on every rebind.
         */
        TextView itemText;
        ImageView itemCheckImage;

        UserItemHolder(View itemView) {
            super(itemView);
            itemText = itemView.findViewById(R.id.item_text);
            itemCheckImage = itemView.findViewById(R.id.item_checkbox);
        }
    }
}
