package com.ralvivan;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

public abstract class BaseConfigEntity {
    public static final String IS_FACTORY="IS_FACTORY";
	@DatabaseField(generatedId = true)
	public int id;
	@DatabaseField(columnName = IS_FACTORY,canBeNull = false, dataType = DataType.BOOLEAN)
	public boolean factoryConfig=false;
	
	public int getId()
	{
		return id;
	}
	public void setId(int id)
	{
		this.id = id;
	}
	public boolean isFactoryConfig()
	{
		return factoryConfig;
	}
	public void setFactoryConfig(boolean isFactory)
	{
		this.factoryConfig = isFactory;
	}
}
