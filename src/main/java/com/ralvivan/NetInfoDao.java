/*
 * ORMLite data access for Wan.NetInfo records with Integer ids, obtained from the helper inherited
 * from BaseDao.
 */
package com.ralvivan;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.ralvivan.support.openapi.onu.bean.Wan;

import java.sql.SQLException;

public final class NetInfoDao extends BaseDao<Wan.NetInfo, Integer> {

	public NetInfoDao(Context context) {
		super(context);
	}

	@Override
	public Dao<Wan.NetInfo, Integer> getDao() throws SQLException {
		return helper.getDao(Wan.NetInfo.class);
	}
}
