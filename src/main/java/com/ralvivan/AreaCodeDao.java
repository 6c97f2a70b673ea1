package com.ralvivan;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.ralvivan.support.openapi.onu.bean.AreaCodeInfo;

import java.sql.SQLException;

public final class AreaCodeDao extends BaseDao<AreaCodeInfo, Integer> {
    public AreaCodeDao(Context context) {
        super(context);
    }

    @Override
    public Dao<AreaCodeInfo, Integer> getDao() throws SQLException {
        return this.helper.getDao(AreaCodeInfo.class);
    }
}
