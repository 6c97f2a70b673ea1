package com.ralvivan;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.ralvivan.support.openapi.onu.bean.ItmsAuthInfo;

import java.sql.SQLException;

public final class ItmsAuthDao extends BaseDao<ItmsAuthInfo,Integer>
{
	public ItmsAuthDao(Context context)
	{
		super(context);
	}
	@Override
	public Dao<ItmsAuthInfo, Integer> getDao() throws SQLException
	{
		return helper.getDao(ItmsAuthInfo.class);
	}
}
