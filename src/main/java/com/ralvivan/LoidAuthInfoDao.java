/*
 * ORMLite data access for LoidAuthInfo records with Integer ids, taken from BaseDao's helper; the
 * constructor only passes the Android context to BaseDao.
 */
package com.ralvivan;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.ralvivan.support.openapi.onu.bean.LoidAuthInfo;

import java.sql.SQLException;

public final class LoidAuthInfoDao extends BaseDao<LoidAuthInfo, Integer> {

	public LoidAuthInfoDao(Context context) {
		super(context);
	}

	@Override
	public Dao<LoidAuthInfo, Integer> getDao() throws SQLException {
		return helper.getDao(LoidAuthInfo.class);
	}

}
