/*
 * Connects AddProductActivity's twelve view fields to the views of its layout and later releases
 * them. bind looks each one up by id in the source and assigns it, and unbind clears every one of
 * them. So bind must run after the layout has been set, and unbind once the views are no longer
 * needed.
 */
package com.torladex.crm.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.torladex.crm.R;

public class AddProductActivity$$ViewBinder<T extends AddProductActivity> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.et_description, "field 'description'");
        target.description = finder.castView(view, R.id.et_description, "field 'description'");
        view = finder.findRequiredView(source, R.id.et_createdby, "field 'createdBy'");
        target.createdBy = finder.castView(view, R.id.et_createdby, "field 'createdBy'");
        view = finder.findRequiredView(source, R.id.et_price, "field 'price'");
        target.price = finder.castView(view, R.id.et_price, "field 'price'");
        view = finder.findRequiredView(source, R.id.sp_type, "field 'type'");
        target.type = finder.castView(view, R.id.sp_type, "field 'type'");
        view = finder.findRequiredView(source, R.id.et_objectid, "field 'objectId'");
        target.objectId = finder.castView(view, R.id.et_objectid, "field 'objectId'");
        view = finder.findRequiredView(source, R.id.et_createdon, "field 'createdOn'");
        target.createdOn = finder.castView(view, R.id.et_createdon, "field 'createdOn'");
        view = finder.findRequiredView(source, R.id.btn_add, "field 'btnADD'");
        target.btnADD = finder.castView(view, R.id.btn_add, "field 'btnADD'");
        view = finder.findRequiredView(source, R.id.btn_delete, "field 'btnDelete'");
        target.btnDelete = finder.castView(view, R.id.btn_delete, "field 'btnDelete'");
        view = finder.findRequiredView(source, R.id.et_model, "field 'model'");
        target.model = finder.castView(view, R.id.et_model, "field 'model'");
        view = finder.findRequiredView(source, R.id.et_productname, "field 'productName'");
        target.productName = finder.castView(view, R.id.et_productname, "field 'productName'");
        view = finder.findRequiredView(source, R.id.et_unit, "field 'unit'");
        target.unit = finder.castView(view, R.id.et_unit, "field 'unit'");
        view = finder.findRequiredView(source, R.id.et_modifiedon, "field 'modifiedOn'");
        target.modifiedOn = finder.castView(view, R.id.et_modifiedon, "field 'modifiedOn'");
    }

    @Override
    public void unbind(T target) {
        target.description = null;
        target.createdBy = null;
        target.price = null;
        target.type = null;
        target.objectId = null;
        target.createdOn = null;
        target.btnADD = null;
        target.btnDelete = null;
        target.model = null;
        target.productName = null;
        target.unit = null;
        target.modifiedOn = null;
    }
}
