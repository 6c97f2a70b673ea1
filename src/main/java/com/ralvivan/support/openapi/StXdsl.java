/*
 * Exposes xDSL modem data through a singleton facade over XdslManager. Start, stop and state
 * queries are delegated to the manager. Three query methods wrap the manager's bundle lists into
 * Config, PhyParams and ErrorStats views. Each view maps fixed typed constants to string values in
 * those bundles, and its list of available types is built from the bundles actually returned, then
 * shuffled. getInstance yields null while ProductSdk.getInstance() is null.
 */
package com.ralvivan.support.openapi;

import android.os.Bundle;

import com.ralvivan.ProductSdk;
import com.ralvivan.LogUtil;
import com.ralvivan.ModemTypes;
import com.ralvivan.XdslManager;
import com.ralvivan.XdslManager.WorkState;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public final class StXdsl {
	/**
	 * Log tag used only by the verbose row dump in getPhyParams.
	 */
	private static final String Tag = "StXdsl";
	

	
	/**
	 * Only the three constants below can exist because the constructor is private, so callers
	 * compare states by identity.
	 */
	public static final class State {
		private State() {
		}
		private static State getStatusByInner(WorkState workState) {
			// Maps the manager's WorkState as follows: starting becomes Starting, running becomes
			// Running, and null, idle or any other value becomes Stoped.
			return workState == null ? Stoped : workState == WorkState.idle ? Stoped : workState == WorkState.starting ? Starting
					: workState == WorkState.running ? Running : Stoped;
		}

		public static final State Stoped = new State();
		public static final State Starting = new State();
		public static final State Running = new State();
	}
	
	/**
	 * Holds the single bundle from the condition query; a null bundle makes getData return null
	 * and getAvailableTypes return an empty array.
	 */
	public static final class Config extends DataAbstract {
		Bundle mBundle;

		
		private Config(Bundle bundle) {
			super();
			mBundle = bundle;
		}

		public static final class ConfigType {
			/**
			 * Every constructor call registers itself here, so the list holds the three public
			 * constants in declaration order and TypeOf can search them.
			 */
			private static final ArrayList<ConfigType> AllTypes = new ArrayList<StXdsl.Config.ConfigType>();
			
			private ConfigType(String namesKey) {
				mNamesKey = namesKey ;
				AllTypes.add(this) ;
			}

			private String mNamesKey;

			private String getNamesKey() {
				return mNamesKey;
			}
			
			private static ConfigType[] getAllTypes() {
				return AllTypes.toArray(new ConfigType[0])  ;
			}

			/**
			 * Linear search for the constant whose key equals namesKey exactly; returns null when
			 * no constant uses that key.
			 */
			private static ConfigType TypeOf(String namesKey) {
				ConfigType[] all = getAllTypes() ;
				for (ConfigType configType : all) {
					if(configType.getNamesKey().equals(namesKey)) {
						return configType ;
					}
				}
				return null ;
			}

			/**
			 * Keys come from the ModemTypes tables, indexed by the ordinal of the matching
			 * parameter id.
			 */
			public final static ConfigType ConnStandard = new ConfigType(
					ModemTypes.DslParams.ParamTable.keyNames[ModemTypes.DslParams.ParamTable.ParamId.idConnStandard.ordinal()]);
			public final static ConfigType OperStatus = new ConfigType(
					ModemTypes.DslParams.ParamTable.keyNames[ModemTypes.DslParams.ParamTable.ParamId.idOperStatus.ordinal()]);
			public final static ConfigType ActivedTimes = new ConfigType(
					ModemTypes.DslParams.ParamTable.activedTimesNames[ModemTypes.DslParams.ParamTable.ActivedTimesParam.idActivedTimes
							.ordinal()]);

		}

		/**
		 * @param configType
		 * @return NULL when error occurred!
		 */
		public String getData(ConfigType configType) {
			// Bundle.getString returns null for a missing key, so an absent parameter also reads
			// as null.
			return mBundle != null ? mBundle.getString(configType.getNamesKey()) : null;
		}

		public ConfigType[] getAvailableTypes() {
			List<ConfigType> cts = new ArrayList<ConfigType>() ;
			if(mBundle!=null)
			for (String keyName : mBundle.keySet()) {
				ConfigType configType = ConfigType.TypeOf(keyName) ;
				if(configType!=null) {
					cts.add(configType) ;
				}
			}
			return disorderArray(cts.toArray(new ConfigType[0]));
		}

		private boolean isActived() {
			String actived = getData(ConfigType.OperStatus);
			// Treated as active when the OperStatus text contains "time"; the outer isActived
			// first checks that the manager is running.
			return (actived != null && actived.contains("time"));
		}
	}

	public static final class PhyParams extends DataAbstract {
		/**
		 * Each bundle is one parameter row: its "phy_name" names the row, and "phy_up" and
		 * "phy_down" hold the two direction values.
		 */
		List<Bundle> mBundles;

		private PhyParams(List<Bundle> results) {
			super();
			mBundles = results;
		}

		public static final class PhyParamsType {
			private static final String NamesKey = "phy_name";
			private static final ArrayList<PhyParamsType> AllTypes = new ArrayList<PhyParams.PhyParamsType>();

			/**
			 * name picks the row and valuesKey picks the direction, so each row name is shared by
			 * an Up constant and a Dw constant.
			 */
			private PhyParamsType(String name, String valuesKey) {
				this.name = name;
				this.valuesKey = valuesKey;
				AllTypes.add(this);
			}

			private String name;
			private String valuesKey;

			private String getName() {
				return name;
			}

			private String getValuesKey() {
				return valuesKey;
			}

			private static String getNamesKey() {
				return NamesKey;
			}

			public final static PhyParamsType FastChannelRateUp = new PhyParamsType(
					"NameVl_FastChannelRate", "phy_up");
			public final static PhyParamsType FastChannelRateDw = new PhyParamsType(
					"NameVl_FastChannelRate", "phy_down");
			public final static PhyParamsType InterleavedRateUp = new PhyParamsType(
					"NameVl_InterleavedRate", "phy_up");
			public final static PhyParamsType InterleavedRateDw = new PhyParamsType(
					"NameVl_InterleavedRate", "phy_down");
			public final static PhyParamsType MaxSpeedUp = new PhyParamsType(
					"NameVl_MaxSpeed", "phy_up");
			public final static PhyParamsType MaxSpeedDw = new PhyParamsType(
					"NameVl_MaxSpeed", "phy_down");
			public final static PhyParamsType SNRMarginUp = new PhyParamsType(
					"NameVl_SnrMargin", "phy_up");
			public final static PhyParamsType SNRMarginDw = new PhyParamsType(
					"NameVl_SnrMargin", "phy_down");
			public final static PhyParamsType LineAttnUp = new PhyParamsType(
					"NameVl_LineAttn", "phy_up");
			public final static PhyParamsType LineAttnDw = new PhyParamsType(
					"NameVl_LineAttn", "phy_down");
			public final static PhyParamsType TxPowerUp = new PhyParamsType(
					"NameVl_TxPower", "phy_up");
			public final static PhyParamsType TxPowerDw = new PhyParamsType(
					"NameVl_TxPower", "phy_down");

			private static PhyParamsType[] getAllTypes() {
				return AllTypes.toArray(new PhyParamsType[0]);
			}

			/**
			 * Returns every constant whose name equals the bundle's phy_name, without checking
			 * that the value keys are present. For example, a row named "NameVl_SnrMargin" yields
			 * both SNRMarginUp and SNRMarginDw. A null bundle, or one without a name, yields an
			 * empty array.
			 */
			private static PhyParamsType[] TypeOf(Bundle bundle) {
				ArrayList<PhyParamsType> ts = new ArrayList<PhyParams.PhyParamsType>();
				if (bundle != null) {
					if (bundle.containsKey(getNamesKey())) {
						String namesValue = bundle.getString(getNamesKey());
						if (namesValue != null) {
							PhyParamsType[] all = getAllTypes();
							for (int i = 0; i < all.length; i++) {
								if (all[i].getName().equals(namesValue)) {
									ts.add(all[i]);
								}
							}
						}
					}
				}
				return ts.toArray(new PhyParamsType[0]);
			}
		}

		/**
		 * Reads the first row whose phy_name equals this type's name and returns its value for the
		 * type's direction. For example, MaxSpeedDw reads "phy_down" from the "NameVl_MaxSpeed"
		 * row. Returns null when no row matches.
		 */
		public String getData(PhyParamsType phyParamsType) {

			return peekFistStringMatchKeyFromBundles(mBundles,
					PhyParamsType.getNamesKey(), phyParamsType.getName(),
					phyParamsType.getValuesKey());
		}

		/**
		 * Types are gathered row by row, so a row name that appears twice adds its types twice;
		 * the result is shuffled.
		 */
		public PhyParamsType[] getAvailableTypes() {
			List<PhyParamsType> pts = new ArrayList<PhyParamsType>();
			if (mBundles != null) {
				for (Bundle bundle : mBundles) {
					PhyParamsType[] results = PhyParamsType.TypeOf(bundle);
					if (results != null) {
						for (int i = 0; i < results.length; i++) {
							pts.add(results[i]);
						}
					}
				}
			}
			return disorderArray(pts.toArray(new PhyParamsType[0]));
		}
	}

	/**
	 * Uses the same row scheme as PhyParams: rows are named under "phy_name" and read under
	 * "phy_up" or "phy_down".
	 */
	public static final class ErrorStats extends DataAbstract {
		List<Bundle> mBundles;
	
		private ErrorStats(List<Bundle> results) {
			super();
			mBundles = results;
		}
	
		public static final class ErrorStatsType {
			private static final String NamesKey = "phy_name";
			private static final ArrayList<ErrorStatsType> AllTypes = new ArrayList<ErrorStats.ErrorStatsType>();
	
			private ErrorStatsType(String name, String valuesKey) {
				this.name = name;
				this.valuesKey = valuesKey;
				AllTypes.add(this);
			}
	
			private String name;
			private String valuesKey;
	
			private String getName() {
				return name;
			}
	
			private String getValuesKey() {
				return valuesKey;
			}
	
			private static String getNamesKey() {
				return NamesKey;
			}
	
			public final static ErrorStatsType CrcUp = new ErrorStatsType(
					"NameVl_CRC", "phy_up");
			public final static ErrorStatsType CrcDw = new ErrorStatsType(
					"NameVl_CRC", "phy_down");
			public final static ErrorStatsType HecUp = new ErrorStatsType(
					"NameVl_HEC", "phy_up");
			public final static ErrorStatsType HecDw = new ErrorStatsType(
					"NameVl_HEC", "phy_down");
			public final static ErrorStatsType FecUp = new ErrorStatsType(
					"NameVl_FEC", "phy_up");
			public final static ErrorStatsType FecDw = new ErrorStatsType(
					"NameVl_FEC", "phy_down");
			public final static ErrorStatsType NcdUp = new ErrorStatsType(
					"NameVl_NCD", "phy_up");
			public final static ErrorStatsType NcdDw = new ErrorStatsType(
					"NameVl_NCD", "phy_down");
			/**
			 * OCD has only a downstream constant, so a "NameVl_OCD" row contributes one type
			 * instead of two.
			 */
			public final static ErrorStatsType OcdDw = new ErrorStatsType(
					"NameVl_OCD", "phy_down");
			public final static ErrorStatsType SFErrUp = new ErrorStatsType(
					"NameVl_SFERR", "phy_up");
			public final static ErrorStatsType SFErrDw = new ErrorStatsType(
					"NameVl_SFERR", "phy_down");
	
			private static ErrorStatsType[] getAllValues() {
				return AllTypes.toArray(new ErrorStatsType[0]);
			}
	
			private static ErrorStatsType[] TypeOf(Bundle bundle) {
				ArrayList<ErrorStatsType> ts = new ArrayList<ErrorStats.ErrorStatsType>();
				if (bundle != null) {
					if (bundle.containsKey(getNamesKey())) {
						String namesValue = bundle.getString(getNamesKey());
						if (namesValue != null) {
							ErrorStatsType[] all = getAllValues();
							for (int i = 0; i < all.length; i++) {
								if (all[i].getName().equals(namesValue)) {
									ts.add(all[i]);
								}
							}
						}
					}
				}
				return ts.toArray(new ErrorStats.ErrorStatsType[0]);
			}
	
		}
	
		/**
		 * Resolves the value the same way as PhyParams.getData: the first matching row decides the
		 * result.
		 */
		public String getData(ErrorStatsType phyParamsType) {
	
			return peekFistStringMatchKeyFromBundles(mBundles,
					ErrorStatsType.getNamesKey(), phyParamsType.getName(),
					phyParamsType.getValuesKey());
		}
	
		/**
		 * Collects the matching types per bundle, keeps duplicates, and shuffles the result.
		 */
		public ErrorStatsType[] getAvailableTypes() {
			List<ErrorStatsType> pts = new ArrayList<ErrorStats.ErrorStatsType>();
			if (mBundles != null) {
				for (Bundle bundle : mBundles) {
					ErrorStatsType[] results = ErrorStatsType.TypeOf(bundle);
					if (results != null) {
						for (int i = 0; i < results.length; i++) {
							pts.add(results[i]);
						}
					}
				}
			}
			return disorderArray(pts.toArray(new ErrorStats.ErrorStatsType[0]));
		}
	}

	private static abstract class DataAbstract {
		/**
		 * Scans the bundles in list order and skips null entries. With a findKey, the first bundle
		 * whose findKey value equals findKeyValue is chosen, and two nulls also count as equal.
		 * Without a findKey, the first non-null keyGet value is returned. Returns null when
		 * bundles or keyGet is null, or when nothing matches.
		 */
		protected String peekFistStringMatchKeyFromBundles(List<Bundle> bundles, String findKey,
				String findKeyValue, String keyGet) {
			if (bundles == null || keyGet == null) {
				return null;
			}
			for (int i = 0; i < bundles.size(); i++) {
				Bundle bundle = bundles.get(i);
				if (bundle == null) {
					continue;
				}
				if (findKey != null) {
					String value;

					// matches when both are null or both are equal
					if (((value = bundle.getString(findKey)) == null) == (findKeyValue == null) && (value == null || value.equals(findKeyValue))) {
						// Returns even when keyGet is absent from the matched bundle, so later
						// bundles with the same name are never consulted.
						return bundle.getString(keyGet);
					}
				} else {
					String value;

					if (null != (value = bundle.getString(keyGet))) {
						return value;
					}

				}
			}
			return null;

		}

		/**
		 * Shuffles the array in place and returns that same array; arrays with fewer than two
		 * elements come back untouched.
		 */
		protected static <T> T[] disorderArray(T[] $ts) {
			int length = $ts.length;
			if ($ts != null) {
				if (length < 2) {
					return $ts;
				}
				Random random = new Random();

				// Runs one round per element, and each round swaps two random positions. For
				// example, with length 3 there are three rounds, each drawing two indices from 0
				// to 2, and a round whose indices are equal does nothing.
				for (int i = 0; i < $ts.length; i++) {
					int index = random.nextInt(length);
					int index2 = random.nextInt(length);
					if (index == index2) {
						continue;
					}
					T temp = $ts[index];
					$ts[index] = $ts[index2];
					$ts[index2] = temp;
				}
				return $ts;
			}
			return $ts;
		}


	}

	// ///////////////////////////////////////////////////////////////////////////////////

	private static StXdsl mSinglton = null;

	/**
	 * @return
	 * @throws InterruptedException
	 */
	public synchronized boolean start() throws InterruptedException {
		// Synchronized on this instance and delegated to the manager; the manager's result and any
		// InterruptedException pass straight through.
		return XdslManager.getInstance().start() ;
	}

	public void stop() {
		XdslManager.getInstance().stop();
	}


	public boolean isActived() {
		// Queries the condition data only when the manager is running; otherwise it reports
		// inactive without querying.
		if (XdslManager.getInstance().getState() != WorkState.running) {
			return false;
		} else {
			Config config = getConfig();
			return config != null && config.isActived();
		}
	}

	public State getState() {
		return State.getStatusByInner(XdslManager.getInstance().getState());
	}

	/**
	 * @return
	 */
	public Config getConfig() {
		// Only the first returned bundle feeds the Config. A null or empty result yields null.
		List<Bundle> bundles = XdslManager.getInstance().queryBundles(ModemTypes.DataType2.Condtion);
		return (bundles == null || bundles.isEmpty() ? null : new Config(bundles.get(0)));
	}

	/**
	 * @return
	 */
	public synchronized PhyParams getPhyParams() {
		List<Bundle> bundles = XdslManager.getInstance().queryBundles(ModemTypes.DataType2.Params);
		PhyParams phyParams = null;

		// A null list returns null and notifies no one, while an empty list still yields a
		// PhyParams with no available types.
		if (bundles != null) {
			for (Bundle bundle : bundles) {
				// Dumps each row's name and both direction values at verbose level before the rows
				// are wrapped.
				LogUtil.verbose(Tag, bundle.getString("phy_name") + " " + bundle.getString("phy_up") + " "
						+ bundle.getString("phy_down"));
			}
			phyParams = new PhyParams(bundles);
			// Wakes threads waiting on this instance's monitor; the synchronized method holds the
			// lock that notifyAll requires.
			this.notifyAll();
		}
		return phyParams;
	}

	/**
	 * @return
	 */
	public ErrorStats getErrorStats() {
		List<Bundle> bundles = XdslManager.getInstance().queryBundles(ModemTypes.DataType2.ErrorStatistics);
		// A null list gives null, while an empty list gives an ErrorStats whose getData returns
		// null for every type.
		return (bundles != null) ? new ErrorStats(bundles) : null;
	}

	// ///////////////////////////////////////////////////////////////////////////////////

	private StXdsl() {
	}

	/**
	 * 
	 * @return NULL when the module is invalid
	 * @throws IllegalStateException
	 */
	public static synchronized StXdsl getInstance() throws IllegalStateException {
		// Returns null, without creating an instance, while ProductSdk.getInstance() is null.
		// Otherwise it creates the singleton on the first call and reuses it afterwards, with the
		// static lock keeping creation to one instance.
		return ProductSdk.getInstance()==null?null:(mSinglton != null ? mSinglton : (mSinglton = new StXdsl()));
	}

}
