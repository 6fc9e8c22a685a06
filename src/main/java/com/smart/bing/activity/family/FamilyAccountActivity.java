/*
 * Runs the user's family-account screen, which has three lists: invitations the user has received,
 * accounts whose health data the user can open, and accounts bound to the user that the user can
 * unbind. initViews asks the presenter for data. The presenter answers through the public *Result
 * and *Error methods with JSON strings, which Gson parses into the lists the adapters share. Add,
 * accept, refuse and unbind each go through a dialog first, then a presenter call. The lists those
 * actions change are then requested again, so the screen redraws from fresh server data.
 */
package com.smart.bing.activity.family;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.lm.library.mvp.RequiresPresenter;
import com.lm.library.utils.IntentUtils;
import com.lm.library.utils.ToastUtils;
import com.lm.library.utils.ConvertUtils;
import com.smart.bing.R;
import com.smart.bing.adapter.FamilyBindAdapter;
import com.smart.bing.adapter.FamilyRelationAdapter;
import com.smart.bing.application.App;
import com.smart.bing.base.BaseActivity;
import com.smart.bing.bean.family.FamilyBindRequest;
import com.smart.bing.bean.family.SysUser;
import com.smart.bing.inter.IFamilyAccountListener;
import com.smart.bing.presenter.FamilyPresenter;
import com.smart.bing.view.FamilyAccountDialog;
import com.smart.bing.view.SpacesItemDecoration;
import com.smart.bing.view.TipsDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * The generic parameter lets getPresenter() return FamilyPresenter, so its request methods can be
 * called without casts.
 */
@RequiresPresenter(FamilyPresenter.class)
public class FamilyAccountActivity extends BaseActivity<FamilyPresenter> {
    private LinearLayout llInviting;
    private RecyclerView recyclerViewInvitingMe,recyclerViewVisibleAccounts,recyclerViewWhoCanSeeMe;//邀请我的,我可让谁看到,哪些人可让我看到
    private TextView tvVisibleAccountsEmpty, tvWhoCanSeeMeEmpty;
    private FamilyBindAdapter familyBindAdapter;//邀请我的
    private FamilyRelationAdapter familyRelationAdapter;//家庭成员列表
    private FamilyRelationAdapter familyBoundRelationAdapter;//哪些人可以看到我的家庭
    /**
     * These three lists are created once and never reassigned, and each adapter holds a reference
     * to the same instance. Every refresh must therefore use clear plus addAll, never a new list,
     * or the adapters would keep drawing stale data.
     */
    private List<SysUser> familyUserList = new ArrayList<>();//家庭所有人员信息
    private List<SysUser> familyBoundUserList = new ArrayList<>();//我绑定了谁
    private List<FamilyBindRequest> familyRelationList = new ArrayList<>();//邀请我的

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_family_account;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // Fills the view fields before the three recycler setups below, which read them; with a
        // null field those setups would crash.
        initView();
        setToolBarInfo(getRsString(R.string.my_family_account),true);
        iv_more.setVisibility(View.VISIBLE);
        iv_more.setText(R.string.add);
        // Opens an input dialog for a family account. Empty input shows a toast and leaves the
        // dialog open for another try. Any other text is sent as a bind request and the dialog
        // closes. The outcome arrives later in sendBindRequestResult or sendBindRequestError.
        iv_more.setOnClickListener(v -> {
            //绑定一个家庭账号
            FamilyAccountDialog editDialog = new FamilyAccountDialog(FamilyAccountActivity.this);
            editDialog.setDialogTitle(R.string.hint);
            editDialog.setDialogMsg(R.string.input_edit_family_account);
            editDialog.setCommitClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String inputTxt = editDialog.getInputTxt();
                    if (TextUtils.isEmpty(inputTxt)) {
                        ToastUtils.show(R.string.please_enter);
                    } else {
                        getPresenter().sendBindRequest(inputTxt);
                        editDialog.dismiss();
                    }
                }
            });
            editDialog.show();
        });
        initRecyclerViewInvitingMe();
        initRecyclerViewVisibleAccounts();
        initRecyclerViewWhoCanSeeMe();
        //是否有邀请我的家人,决定UI显示与隐藏
        int familyRequestNum = getIntent().getIntExtra("familyRequestNum",0);
        // A missing extra defaults to 0, so invitations are fetched and the section is made
        // visible only when the launching screen passes a positive count. Otherwise the section
        // keeps the visibility set in the layout.
        if(familyRequestNum>0){
            llInviting.setVisibility(View.VISIBLE);
            getPresenter().getReceivedRequests();
        }
        // The two loads run independently, and each result method sets its own list's empty-text
        // and recycler visibility, so their arrival order does not matter.
        getPresenter().getBoundByUsers();//我绑定了谁
        getPresenter().getFamilyMembers();//我家庭成员
    }

    private void initView() {
        llInviting = findViewById(R.id.ll_inviting);
        recyclerViewInvitingMe = findViewById(R.id.recyclerView_inviting_me);
        recyclerViewVisibleAccounts = findViewById(R.id.recyclerView_visible_accounts);
        recyclerViewWhoCanSeeMe = findViewById(R.id.recyclerView_who_can_see_me);
        tvVisibleAccountsEmpty = findViewById(R.id.tv_visible_accounts_empty);
        tvWhoCanSeeMeEmpty = findViewById(R.id.tv_who_can_see_me_empty);
    }

    /**
     * 我绑定了哪些人的
     */
    private void initRecyclerViewVisibleAccounts() {
        // Sets up the list of family members the user can view; tapping a row opens that member's
        // health screen.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        familyRelationAdapter = new FamilyRelationAdapter(familyUserList, false);
        recyclerViewVisibleAccounts.setLayoutManager(mLayoutManager);
        recyclerViewVisibleAccounts.setHasFixedSize(true);
        // The spacing is given as 2 dp and converted to pixels for the device density, so the gap
        // looks the same on every screen.
        recyclerViewVisibleAccounts.addItemDecoration(new SpacesItemDecoration(ConvertUtils.dp2px(FamilyAccountActivity.this, 2)));
        recyclerViewVisibleAccounts.setAdapter(familyRelationAdapter);
        familyRelationAdapter.setiFamilyAccountListener(new IFamilyAccountListener() {
            @Override
            public void leftImageClick(Object o, int position) {
            }

            @Override
            public void rightImageClick(Object o, int position) {
            }

            @Override
            public void onItemClick(Object o, int position) {
                //进入对方的页面
                Bundle bundle = new Bundle();
                // Position indexes familyUserList, the list this adapter shows.
                // FamilyAccountHealthActivity reads this "userId" extra and loads nothing when it
                // is 0 or lower.
                bundle.putLong("userId", familyUserList.get(position).getUserId());
                IntentUtils.startActivity(FamilyAccountActivity.this, FamilyAccountHealthActivity.class, bundle);
            }
        });
    }

    /**
     * 哪些人可以看到我的
     */
    private void initRecyclerViewWhoCanSeeMe() {
        // Sets up the list of users bound to the user; the left image on a row starts unbinding
        // after a confirmation.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        familyBoundRelationAdapter = new FamilyRelationAdapter(familyBoundUserList, true);
        recyclerViewWhoCanSeeMe.setLayoutManager(mLayoutManager);
        recyclerViewWhoCanSeeMe.setHasFixedSize(true);
        recyclerViewWhoCanSeeMe.addItemDecoration(new SpacesItemDecoration(ConvertUtils.dp2px(FamilyAccountActivity.this, 2)));
        recyclerViewWhoCanSeeMe.setAdapter(familyBoundRelationAdapter);
        familyBoundRelationAdapter.setiFamilyAccountListener(new IFamilyAccountListener() {
            @Override
            public void leftImageClick(Object o, int position) {//解绑
                //是否确认解绑
                TipsDialog dialog = new TipsDialog(FamilyAccountActivity.this);
                dialog.setCommitClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // The user id is looked up by position only when the user confirms. On
                        // success, removeRelationResult reloads familyBoundUserList, which removes
                        // the row.
                        getPresenter().removeRelation(familyBoundUserList.get(position).getUserId());
                    }
                });
                dialog.setDialogTitle(R.string.hint);
                dialog.setDialogMsg(R.string.sure_to_unbind);
                dialog.show();
            }

            @Override
            public void rightImageClick(Object o, int position) {

            }

            @Override
            public void onItemClick(Object o, int position) {
            }
        });
    }

    /**
     * 邀请我的
     */
    private void initRecyclerViewInvitingMe() {
        // Sets up pending invitations: the left image accepts and the right image refuses, each
        // after its own confirmation dialog.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        familyBindAdapter = new FamilyBindAdapter(familyRelationList);
        recyclerViewInvitingMe.setLayoutManager(mLayoutManager);
        recyclerViewInvitingMe.setHasFixedSize(true);
        recyclerViewInvitingMe.addItemDecoration(new SpacesItemDecoration(ConvertUtils.dp2px(FamilyAccountActivity.this, 2)));
        recyclerViewInvitingMe.setAdapter(familyBindAdapter);
        familyBindAdapter.setiFamilyAccountListener(new IFamilyAccountListener() {
            @Override
            public void leftImageClick(Object o, int position) {//同意
                TipsDialog dialog = new TipsDialog(FamilyAccountActivity.this);
                dialog.setCommitClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // Sends the invitation's own id, not a user id; true means accept.
                        // processBindRequestResult then reloads both the bound list and the
                        // invitations.
                        getPresenter().processBindRequest(familyRelationList.get(position).getId(), true);
                    }
                });
                dialog.setDialogTitle(R.string.hint);
                dialog.setDialogMsg(R.string.agree_invitation_family_account);
                dialog.show();
            }

            @Override
            public void rightImageClick(Object o, int position) {//拒绝
                TipsDialog dialog = new TipsDialog(FamilyAccountActivity.this);
                dialog.setCommitClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // Same request as accepting but with false, which refuses the invitation;
                        // the same refresh follows.
                        getPresenter().processBindRequest(familyRelationList.get(position).getId(), false);
                    }
                });
                dialog.setDialogTitle(R.string.hint);
                dialog.setDialogMsg(R.string.refuse_invitation_family_account);
                dialog.show();
            }

            @Override
            public void onItemClick(Object o, int position) {
            }
        });

    }

    /**
     * 邀请家庭成员绑定
     */
    public void sendBindRequestResult(String o) {
        // The payload is ignored; any success shows the fixed "operation successful" text in a
        // dialog whose button only closes it.
        dismissProgressDialog();
        TipsDialog dialog = new TipsDialog(FamilyAccountActivity.this);
        dialog.setCommitClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setDialogTitle(R.string.hint);
        dialog.setDialogMsg(getRsString(R.string.operation_successful));
        dialog.show();
    }

    /**
     * 同意或拒绝
     */
    public void processBindRequestResult(String o) {
        // Accepting or refusing can change both who is bound to the user and which invitations are
        // still pending, so both are fetched again.
        getPresenter().getBoundByUsers();//我绑定的
        getPresenter().getReceivedRequests();//我收到的邀请
    }

    /**
     * 解绑
     */
    public void removeRelationResult(String o) {
        // Only the bound list is reloaded, since unbinding affects only that list.
        dismissProgressDialog();
        getPresenter().getBoundByUsers();//更新
    }

    /**
     * 获取所有家庭成员
     */
    public void getFamilyMembersResult(String o) {
        dismissProgressDialog();
        Type type = new TypeToken<List<SysUser>>() {
        }.getType();
        familyUserList.clear();
        // Gson turns the JSON array into SysUser objects using the generic type captured by the
        // TypeToken above. The parsed list is copied into the existing list, not swapped in.
        familyUserList.addAll(App.getInstance().getGson().fromJson(o, type));
        // With zero members, the empty-text view replaces the recycler; with one or more, the
        // recycler is shown instead.
        if (familyUserList.size() > 0) {
            tvVisibleAccountsEmpty.setVisibility(View.GONE);
            recyclerViewVisibleAccounts.setVisibility(View.VISIBLE);
        } else {
            tvVisibleAccountsEmpty.setVisibility(View.VISIBLE);
            recyclerViewVisibleAccounts.setVisibility(View.GONE);
        }
        // A full refresh is needed because the list was cleared and refilled in place, so no finer
        // change events exist.
        familyRelationAdapter.notifyDataSetChanged();
    }

    /**
     * 哪些人可以看到我的
     */
    public void getBoundByUsersResult(String o) {
        Type type = new TypeToken<List<SysUser>>() {
        }.getType();
        familyBoundUserList.clear();
        familyBoundUserList.addAll(App.getInstance().getGson().fromJson(o, type));
        if (familyBoundUserList.size() > 0) {
            tvWhoCanSeeMeEmpty.setVisibility(View.GONE);
            recyclerViewWhoCanSeeMe.setVisibility(View.VISIBLE);
        } else {
            tvWhoCanSeeMeEmpty.setVisibility(View.VISIBLE);
            recyclerViewWhoCanSeeMe.setVisibility(View.GONE);
        }
        familyBoundRelationAdapter.notifyDataSetChanged();
    }

    /**
     * 获取待处理的邀请
     */
    public void getReceivedRequestsResult(String o) {
        Type type = new TypeToken<List<FamilyBindRequest>>() {
        }.getType();
        familyRelationList.clear();
        // Unlike the other two loaders, this one leaves empty-state visibility alone; only the
        // adapter is refreshed.
        familyRelationList.addAll(App.getInstance().getGson().fromJson(o, type));
        familyBindAdapter.notifyDataSetChanged();
    }

    /**
     * 提交绑定请求错误回调
     */
    public void sendBindRequestError(String o) {
        dismissProgressDialog();
        TipsDialog dialog = new TipsDialog(FamilyAccountActivity.this);
        dialog.setCommitClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setDialogTitle(R.string.hint);
        // The server's message text is shown as it arrives, in place of a fixed string.
        dialog.setDialogMsg(o);
        dialog.show();
    }
}
