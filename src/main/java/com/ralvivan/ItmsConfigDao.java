package com.ralvivan;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.ralvivan.support.openapi.onu.bean.ItmsConfig;

import java.sql.SQLException;

public final class ItmsConfigDao extends BaseDao<ItmsConfig,Integer>
{
	public ItmsConfigDao(Context context)
	{
		super(context);
	}
	@Override
	public Dao<ItmsConfig, Integer> getDao() throws SQLException
	{
		return helper.getDao(ItmsConfig.class);
	}
}
