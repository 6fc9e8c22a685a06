/*
 * Presenter behind FamilyAccountActivity for linked accounts. It sends a bind request to a user
 * name and answers a received request by id. It also removes a link and loads the member list, the
 * accounts bound by others and the pending requests. Each call goes to MainModel and hands the
 * unparsed reply string to a matching view method; sendBindRequest is the only one that reports
 * failure to the view.
 */
package com.smart.bing.presenter;

import com.lm.library.http.BaseSubscriber;
import com.lm.library.mvp.BasePresenter;
import com.smart.bing.activity.family.FamilyAccountActivity;
import com.smart.bing.model.MainModel;

public class FamilyPresenter extends BasePresenter<FamilyAccountActivity> {
    /**
     * 添加家庭成员
     */
    public void sendBindRequest(String targetUserName) {
        // On success the view gets the unparsed reply; on failure the base handling runs first,
        // then the view receives only the message text.
        MainModel.sendBindRequest(targetUserName).subscribe(new BaseSubscriber(getView(), true) {

            @Override
            public void onSuccess(String data) {
                getView().sendBindRequestResult(data);
            }

            @Override
            public void onFail(int code, String message) {
                super.onFail(code, message);
                getView().sendBindRequestError(message);

            }
        });
    }
    /**
     * 处理绑定申请（同意或拒绝）
     */
    public void processBindRequest(Long requestId,boolean agree) {
        // requestId is passed through as a boxed Long, and agree selects which answer is sent.
        MainModel.processBindRequest(requestId,agree).subscribe(new BaseSubscriber(getView(), false) {

            @Override
            public void onSuccess(String data) {
                getView().processBindRequestResult(data);
            }

            @Override
            public void onFail(int code, String message) {
                super.onFail(code, message);
            }
        });
    }

    /**
     * 移除关联账号
     */
    public void removeRelation(Long familyUserId) {
        // familyUserId names the linked account to drop; the view hears back only through
        // removeRelationResult, and failures stay with the base handler.
        MainModel.removeRelation(familyUserId).subscribe(new BaseSubscriber(getView(), true) {

            @Override
            public void onSuccess(String data) {
                getView().removeRelationResult(data);
            }

            @Override
            public void onFail(int code, String message) {
                super.onFail(code, message);
            }
        });
    }

    /**
     *  家庭成员列表
     */
    public void getFamilyMembers() {
        MainModel.getFamilyMembers().subscribe(new BaseSubscriber(getView(), true) {

            @Override
            public void onSuccess(String data) {
                getView().getFamilyMembersResult(data);
            }

            @Override
            public void onFail(int code, String message) {
                super.onFail(code, message);
            }
        });
    }

    /**
     *  我被邀请的账号列表
     */
    public void getBoundByUsers() {
        MainModel.getBoundByUsers().subscribe(new BaseSubscriber(getView(), false) {

            @Override
            public void onSuccess(String data) {
                getView().getBoundByUsersResult(data);
            }

            @Override
            public void onFail(int code, String message) {
                super.onFail(code, message);
            }
        });
    }
    /**
     * 获取绑定我的账号申请列表
     */
    public void getReceivedRequests() {
        // This is the same request as MainPresenter.getReceivedRequests, but here the reply goes
        // to the family screen.
        MainModel.getReceivedRequests().subscribe(new BaseSubscriber(getView(), false) {

            @Override
            public void onSuccess(String data) {
                getView().getReceivedRequestsResult(data);
            }

            @Override
            public void onFail(int code, String message) {
                super.onFail(code, message);
            }
        });
    }
}
