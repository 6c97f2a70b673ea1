package com.welvitor.app.bean.base;

import java.io.Serializable;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 版本信息
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class VersionInfo implements Serializable {

	private static final long serialVersionUID = 1L;
}
