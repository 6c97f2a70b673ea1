/*
 * ORMLite data access for Wan.PPPoE records with Integer ids, obtained from the helper inherited
 * from BaseDao.
 */
package com.ralvivan;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.ralvivan.support.openapi.onu.bean.Wan;

import java.sql.SQLException;

public final class PppoeDao extends BaseDao<Wan.PPPoE, Integer> {
	public PppoeDao(Context context) {
		super(context);
	}

	@Override
	public Dao<Wan.PPPoE, Integer> getDao() throws SQLException {
		return helper.getDao(Wan.PPPoE.class);
	}
}
