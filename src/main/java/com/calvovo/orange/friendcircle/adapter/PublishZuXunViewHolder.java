/*
 * Reads the crew-information publish form and turns it into an OrangeCircleContentBean. The
 * constructor looks up each form field through BaseViewHolder.getView and hides the other-info
 * field. Before submitting, a caller runs isSubmitInfo. It checks the required fields in a fixed
 * order, shows the first empty field's hint as a toast and stops there. Only when every check
 * passes does it build contentBean, so that field is meaningful only after a true result.
 */
package com.calvovo.orange.friendcircle.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belnera.component.apputils.ToastUtils;
import com.calvovo.orange.R;
import com.calvovo.orange.friendcircle.bean.OrangeCircleContentBean;
import com.mivono.base.BaseViewHolder;

/**
 * 影视资讯发布
 */
public class PublishZuXunViewHolder extends BaseViewHolder {
    public EditText filmType, filmName, proCompany, chiefPro, dictorEt, selectActorDictorEt, upTimeEt, recordAddress,
            recordCyclwEt, dictorContactEt, emailEt, parpreAddress, synopsisEt, otherInfoEt;
    /**
     * This is null until isSubmitInfo first returns true. A later failed check leaves the earlier
     * bean in place.
     */
    public OrangeCircleContentBean contentBean;

    public EditText editText;
    public RecyclerView mRecyclerView;
    public TextView locationTv;


    public PublishZuXunViewHolder(View rootView, Activity activity) {
        super(rootView, activity);
        setUpView();
    }

    private void setUpView(){
        filmType = (EditText) getView(R.id.activity_publish_zuxun_type_select);
        filmName = (EditText) getView(R.id.activity_publish_zuxun_filmname_et);
        proCompany = (EditText) getView(R.id.activity_publish_zuxun_procom_et);
        chiefPro = (EditText) getView(R.id.activity_publish_zuxun_chiefpro_et);
        dictorEt = (EditText) getView(R.id.activity_publish_zuxun_dictor_et);
        selectActorDictorEt = (EditText) getView(R.id.activity_publish_zuxun_select_actor_et);
        upTimeEt = (EditText) getView(R.id.activity_publish_zuxun_uptime_et);
        recordAddress = (EditText) getView(R.id.activity_publish_zuxun_record_address_et);
        recordCyclwEt = (EditText) getView(R.id.activity_publish_zuxun_record_cycle_et);
        dictorContactEt = (EditText) getView(R.id.activity_publish_zuxun_contact_et);
        emailEt = (EditText) getView(R.id.activity_publish_zuxun_email_et);
        parpreAddress = (EditText) getView(R.id.activity_publish_zuxun_parpre_address_et);
        synopsisEt = (EditText) getView(R.id.activity_publish_zuxun_synopsis_et);
        otherInfoEt = (EditText) getView(R.id.activity_publish_zuxun_other_info_et);

        mRecyclerView = (RecyclerView) getView(R.id.activity_comment_organize_orange_img_recyclerview);
        locationTv = (TextView) getView(R.id.activity_comment_organize_orange_location);
        // otherInfoEt is hidden but still read by isSubmitInfo, so whatever text it holds goes
        // into the bean.
        otherInfoEt.setVisibility(View.GONE);
    }

    /**
     * Eleven fields are required, and email, synopsis and other info are optional. The hint of
     * each required field doubles as its error message, so each must have a hint set in the
     * layout. For example, if type and film name are filled but production company is empty, the
     * toast shows proCompany's hint, the later fields are not checked and false is returned.
     */
    public boolean isSubmitInfo(){
        String fType = filmType.getText().toString();
        if (TextUtils.isEmpty(fType)){
            ToastUtils.showToast(filmType.getHint().toString());
            return false;
        }
        String fName = filmName.getText().toString();
        if (TextUtils.isEmpty(fName)){
            ToastUtils.showToast(filmName.getHint().toString());
            return false;
        }
        String procom = proCompany.getText().toString();
        if (TextUtils.isEmpty(procom)){
            ToastUtils.showToast(proCompany.getHint().toString());
            return false;
        }
        String chiefpro = chiefPro.getText().toString();
        if (TextUtils.isEmpty(chiefpro)){
            ToastUtils.showToast(chiefPro.getHint().toString());
            return false;
        }
        String dictor = dictorEt.getText().toString();
        if (TextUtils.isEmpty(dictor)){
            ToastUtils.showToast(dictorEt.getHint().toString());
            return false;
        }
        String selectactor = selectActorDictorEt.getText().toString();
        if (TextUtils.isEmpty(selectactor)){
            ToastUtils.showToast(selectActorDictorEt.getHint().toString());
            return false;
        }
        String uptime = upTimeEt.getText().toString();
        if (TextUtils.isEmpty(uptime)){
            ToastUtils.showToast(upTimeEt.getHint().toString());
            return false;
        }
        String recordaddress = recordAddress.getText().toString();
        if (TextUtils.isEmpty(recordaddress)){
            ToastUtils.showToast(recordAddress.getHint().toString());
            return false;
        }
        String recordCycle = recordCyclwEt.getText().toString();
        if (TextUtils.isEmpty(recordCycle)){
            ToastUtils.showToast(recordCyclwEt.getHint().toString());
            return false;
        }
        String dictorContact = dictorContactEt.getText().toString();
        if (TextUtils.isEmpty(dictorContact)){
            ToastUtils.showToast(dictorContactEt.getHint().toString());
            return false;
        }
        // Email is read but never checked, so an empty value goes into the bean as an empty
        // string.
        String email = emailEt.getText().toString();
        String preaddress = parpreAddress.getText().toString();
        if (TextUtils.isEmpty(preaddress)){
            ToastUtils.showToast(parpreAddress.getHint().toString());
            return false;
        }
        String synopsis = synopsisEt.getText().toString();
        String otherinfo = otherInfoEt.getText().toString();

        contentBean = new OrangeCircleContentBean();
        // setZXBean takes preaddress before email, which is not the order the fields are read in
        // here. Keep this argument order in step with setZXBean when changing either side.
        contentBean.setZXBean(fType, fName, procom, chiefpro, dictor, selectactor, uptime, recordaddress, recordCycle,
                dictorContact, preaddress, email, synopsis, otherinfo);
        return true;
    }

}
