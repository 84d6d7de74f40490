/*
 * Shows a list of user titles in one of two modes fixed at construction: titles the user owns
 * (isGet true) or titles still to be earned. Each row binds an icon and a name, then sets the
 * widgets for its mode. Tapping a row fetches that title's detail from the server and shows it in
 * a dialog; both modes use the same dialog layout. In owned mode the dialog can make the title the
 * worn one, and the shared list's is_choose flags are rewritten in place. In the other mode a
 * completed title can be claimed, after which the supplied Handler is asked to reload instead of
 * the list being edited here.
 */
package com.pelrotor.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ralretix.android.MainApplication;
import cn.ralretix.android.R;

import com.bumptech.glide.Glide;
import com.pelrotor.bean.TitleDetail;
import com.pelrotor.bean.TitleDetailUnfinished;
import com.pelrotor.bean.UserTitle;
import com.pelrotor.http.retrofit.BaseObserver;
import com.pelrotor.http.retrofit.HttpMethodUtils;
import com.pelrotor.util.ClickUtil;
import com.pelrotor.util.DialogUtil;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UserTitleGetAdapter extends RecyclerView.Adapter {
    private Activity context;
    private List<UserTitle> list;
    /**
     * Fixed for the adapter's life; it decides which row widgets are shown and which detail
     * endpoint a tap calls.
     */
    private boolean isGet;
    /**
     * May be null; it is used only after a title is claimed successfully.
     */
    private Handler refreshHander;

    public UserTitleGetAdapter(Activity context, List<UserTitle> list, boolean isGet, Handler refreshHander) {
        this.context = context;
        this.list = list;
        this.isGet = isGet;
        this.refreshHander = refreshHander;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null parent the item root's layout_ attributes are not applied, so the
        // RecyclerView's layout manager supplies default layout params for each row.
        View view = LayoutInflater.from(context).inflate(R.layout.item_user_title2, null);
        return new ViewHodler(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHodler viewHodler = (ViewHodler) holder;
        // list cannot be null here, because getItemCount reports 0 for a null list and no bind
        // happens.
        viewHodler.update(position, list.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list is treated the same as an empty one.
        if (list == null || list.size() == 0) {
            return 0;
        }
        return list.size();
    }

    /**
     * Looks up the row's child views once per inflated row, so update only rebinds data and
     * visibility.
     */
    class ViewHodler extends RecyclerView.ViewHolder {
        ImageView ico;
        View get;
        TextView name;
        TextView description;
        TextView process;
        View use;
        View info;
        View trwhite;

        public ViewHodler(View itemView) {
            super(itemView);
            ico = (ImageView) itemView.findViewById(R.id.adapter_usertitle_ico);
            get = itemView.findViewById(R.id.adapter_usertitle_get);
            name = (TextView) itemView.findViewById(R.id.adapter_usertitle_name);
            description = (TextView) itemView.findViewById(R.id.adapter_usertitle_description);
            process = (TextView) itemView.findViewById(R.id.adapter_usertitle_process);
            use = itemView.findViewById(R.id.adapter_usertitle_user);
            info = itemView.findViewById(R.id.adapter_usertitle_info);
            trwhite = itemView.findViewById(R.id.adapter_usertitle_trwhite);
        }

        /**
         * pos and userTitle are final so the click listener and the nested network callbacks can
         * capture the values from this bind.
         */
        public void update(final int pos, final UserTitle userTitle) {
            // A null entry skips all rebinding, so the row keeps the views and click listener from
            // any earlier bind.
            if (userTitle != null) {
                // asBitmap makes Glide decode the icon as a static bitmap before it goes into the
                // ImageView.
                Glide.with(context).load(userTitle.icon_url_s).asBitmap().into(ico);
                name.setText(userTitle.title);
                // Owned mode removes the info block and trwhite, and keeps the get marker's space
                // but hides it. Only the title flagged is_choose shows the use marker.
                if (isGet) {
                    info.setVisibility(View.GONE);
                    get.setVisibility(View.INVISIBLE);
                    if (userTitle.is_choose) {
                        use.setVisibility(View.VISIBLE);
                    } else {
                        use.setVisibility(View.INVISIBLE);
                    }
                    trwhite.setVisibility(View.GONE);
                } else {
                    // Earned-later mode removes the use marker, and the description and progress
                    // text come from the item.
                    info.setVisibility(View.VISIBLE);
                    use.setVisibility(View.GONE);
                    description.setText(userTitle.description);
                    // A process value P is shown as "(P)". A null value clears the text so a
                    // recycled row does not keep the previous item's progress.
                    if (userTitle.process != null) {
                        process.setText("(" + userTitle.process + ")");
                    } else {
                        process.setText("");
                    }
                    // A completed title shows the get marker, and trwhite is hidden but keeps its
                    // space. An uncompleted title swaps the two.
                    if (userTitle.is_competed) {
                        get.setVisibility(View.VISIBLE);
                        trwhite.setVisibility(View.INVISIBLE);
                    } else {
                        get.setVisibility(View.INVISIBLE);
                        trwhite.setVisibility(View.VISIBLE);
                    }

                }

                // The listener is replaced on every bind, so it always uses this bind's pos and
                // userTitle.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Taps for which ClickUtil.isFastDoubleClick returns true are ignored; any
                        // other tap sends exactly one detail request.
                        if (!ClickUtil.isFastDoubleClick(context)) {

                            if (isGet) {
                                // The request runs on the io scheduler and its result comes back
                                // on the main thread, so onSuccess can build and show the dialog.
                                // onFail is empty, so a failed lookup shows nothing.
                                HttpMethodUtils.getInstance().apiService.getUserTitleDetail(MainApplication.getApplication().getAccess_token(), userTitle.title_id).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<TitleDetail>() {
                                    @Override
                                    public void onSuccess(final TitleDetail titleDetail) {
                                        View myView = LayoutInflater.from(context).inflate(R.layout.dialog_titledetail, null);
                                        final Dialog dialog = new Dialog(context, R.style.Translucent_NoTitle);
                                        TextView name = (TextView) myView.findViewById(R.id.dialog_title_name);
                                        ImageView icon = (ImageView) myView.findViewById(R.id.dialog_title_ico);
                                        TextView desciption = (TextView) myView.findViewById(R.id.dialog_title_description);
                                        View close = myView.findViewById(R.id.dialog_title_close);
                                        TextView enter = (TextView) myView.findViewById(R.id.dialog_title_enter);
                                        View time_ll = myView.findViewById(R.id.dialog_title_time_ll);
                                        TextView time = (TextView) myView.findViewById(R.id.dialog_title_time);
                                        dialog.setContentView(myView);
                                        // The time row is shown only when create_time is non-null.
                                        time_ll.setVisibility(titleDetail.create_time != null ? View.VISIBLE : View.GONE);
                                        // A value of 10 or more characters is cut to its first 10;
                                        // for example, a 19-character value keeps characters 0 to
                                        // 9. Shorter values are shown whole.
                                        if (titleDetail.create_time != null && titleDetail.create_time.length() >= 10) {
                                            time.setText("于 " + titleDetail.create_time.substring(0, 10) + " 留存纪念");
                                        } else {
                                            // This branch also runs when create_time is null, but
                                            // time_ll has already been hidden in that case.
                                            time.setText("于 " + titleDetail.create_time + " 留存纪念");
                                        }
                                        name.setText(titleDetail.title_name);
                                        desciption.setText(titleDetail.title_description);
                                        Glide.with(context).load(titleDetail.title_icon).into(icon);
                                        // If the title is already worn, the button is hidden
                                        // without giving up its space, and no select handler is
                                        // attached.
                                        if (titleDetail.is_choose) {
                                            enter.setVisibility(View.INVISIBLE);
                                        } else {
                                            enter.setVisibility(View.VISIBLE);
                                            enter.setText("佩戴该称号");
                                            enter.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    // Asks the server to make this title the worn one.
                                                    // The dialog stays open if the call fails, because
                                                    // onFail does nothing.
                                                    HttpMethodUtils.getInstance().apiService.selectUesrTitle(MainApplication.getApplication().getAccess_token(), titleDetail.title_id).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<String>() {
                                                        @Override
                                                        public void onSuccess(String s) {
                                                            // Only index pos, the position captured when the row
                                                            // was bound, is set to chosen. Every other entry is
                                                            // cleared, so at most one row shows the use marker.
                                                            for (int i = 0; i < list.size(); i++) {
                                                                if (i == pos) {
                                                                    list.get(i).is_choose = true;
                                                                } else {
                                                                    list.get(i).is_choose = false;

                                                                }
                                                            }
                                                            // A full refresh is used because the marker on any
                                                            // row may have changed.
                                                            notifyDataSetChanged();
                                                            // The dialog is dismissed only after the server
                                                            // confirms.
                                                            DialogUtil.dismissDialog(dialog);
                                                        }

                                                        @Override
                                                        public void onFail(int errorCode, String errorMsg) {
                                                        }
                                                    });
                                                }
                                            });
                                        }
                                        // Close just dismisses; no request is sent.
                                        close.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                DialogUtil.dismissDialog(dialog);
                                            }
                                        });
                                        // The dialog is shown only after its content, texts and
                                        // listeners are all set.
                                        DialogUtil.showDialog(dialog);
                                    }

                                    @Override
                                    public void onFail(int errorCode, String errorMsg) {
                                    }
                                });
                            } else {

                                // Unearned titles use a separate endpoint and response type, and
                                // the dialog is filled from TitleDetailUnfinished fields.
                                HttpMethodUtils.getInstance().apiService.getUnFinishedTitleDetail(MainApplication.getApplication().getAccess_token(), userTitle.title_id).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<TitleDetailUnfinished>() {
                                    @Override
                                    public void onSuccess(final TitleDetailUnfinished titleDetail) {
                                        View myView = LayoutInflater.from(context).inflate(R.layout.dialog_titledetail, null);
                                        final Dialog dialog = new Dialog(context, R.style.Translucent_NoTitle);
                                        TextView name = (TextView) myView.findViewById(R.id.dialog_title_name);
                                        ImageView icon = (ImageView) myView.findViewById(R.id.dialog_title_ico);
                                        TextView desciption = (TextView) myView.findViewById(R.id.dialog_title_description);
                                        View close = myView.findViewById(R.id.dialog_title_close);
                                        TextView enter = (TextView) myView.findViewById(R.id.dialog_title_enter);
                                        View time_ll = myView.findViewById(R.id.dialog_title_time_ll);
                                        TextView view = (TextView) myView.findViewById(R.id.dialog_title_time);
                                        dialog.setContentView(myView);
                                        // This mode never shows an acquisition time, so the time
                                        // row is always removed and the time view is never
                                        // written.
                                        time_ll.setVisibility(View.GONE);
                                        name.setText(titleDetail.title_name);
                                        // The dialog uses title_unDescription here instead of the
                                        // title's normal description.
                                        desciption.setText(titleDetail.title_unDescription);
                                        // Unlike the owned-mode dialog, this one shows the noimage
                                        // drawable while the icon loads and when loading fails.
                                        Glide.with(context).load(titleDetail.title_icon).placeholder(R.drawable.noimage).error(R.drawable.noimage).into(icon);
                                        // Only a completed title gets a claim action.
                                        if (titleDetail.is_competed) {
                                            enter.setVisibility(View.VISIBLE);
                                            enter.setText("领取称号");
                                            enter.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    // Claims the title on the server. A failure leaves
                                                    // the dialog open, since onFail is empty.
                                                    HttpMethodUtils.getInstance().apiService.userTitleGain(MainApplication.getApplication().getAccess_token(), titleDetail.title_id).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<String>() {
                                                        @Override
                                                        public void onSuccess(String s) {
                                                            // ask the owner to reload the title lists
                                                            if (refreshHander != null) {
                                                                // 254 is the message code the owner's Handler must
                                                                // recognise. Nothing here changes list.
                                                                refreshHander.sendEmptyMessage(254);
                                                            }
                                                            // The dialog is dismissed only after a successful
                                                            // claim.
                                                            DialogUtil.dismissDialog(dialog);
                                                        }

                                                        @Override
                                                        public void onFail(int errorCode, String errorMsg) {
                                                        }
                                                    });
                                                }
                                            });
                                        } else {
                                            // For an uncompleted title the button stays visible
                                            // with a gray background. No text or click listener is
                                            // set here, so its text comes from the layout and
                                            // tapping it does nothing.
                                            enter.setVisibility(View.VISIBLE);
                                            enter.setBackgroundResource(R.drawable.bg_gray_round);
                                        }
                                        close.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                DialogUtil.dismissDialog(dialog);
                                            }
                                        });
                                        // Shown after setup, as in owned mode; each tap that
                                        // passes the double-click check builds a new Dialog.
                                        DialogUtil.showDialog(dialog);
                                    }

                                    @Override
                                    public void onFail(int errorCode, String errorMsg) {
                                    }
                                });
                            }
                        }
                    }
                });
            }
        }
    }
}
