/*
 * Holds one history record with the same fields and types as HistoryDataBean in this package, as a
 * separate class with no inheritance between the two. An instance of one cannot be passed where
 * the other is expected, and moving data between them means copying field by field. Primitive
 * fields read 0 until set and boxed fields read null, and no method validates or relates values.
 * This class defines no toString, so printing an instance shows Object's default class name and
 * hash instead of the field values.
 */
package com.lm.sdk.mode;

/**
 * Equality and hashing come from Object, so instances are compared by identity rather than by
 * their field values.
 */
public class HistoryDataErrorBean {
    /**
     * Boxed Long, so a record without an assigned id holds null. Unboxing it without a check
     * throws a NullPointerException.
     */
    private Long id;

    private String mac;

    /**
     * 当前数据量
     */
    private long totalNumber;

    /**
     *当前数据index
     */
    private long indexNumber;

    /**
     * 时间
     */
    private long time;

    /**
     * 步数
     */
    private int stepCount;

    /**
     * 心率
     */
    private int heartRate;

    /**
     * 血氧
     */
    private int bloodOxygen;

    /**
     * hrv
     */
    private int heartRateVariability;

    /**
     * 压力
     */
    private int stressIndex;

    /**
     * 温度
     */
    private int temperature;

    /**
     *运动强度
     */
    private int exerciseIntensity;

    /**
     * 运动状态
     */
    private int sleepType;

    /**
     * 测量标志
     */
    private int measurementMarker;

    /**
     * 预留
     */
    private int reserve;

    /**
     * Not tied to the length of rrBytes; each is set on its own.
     */
    private int rrCount;

    /**
     * The reference passed in is kept and later returned without copying, so the array is shared
     * with whoever supplied it.
     */
    private byte[] rrBytes;

    /**
     * Set separately from rrBytes with no conversion, so the two may describe different data.
     */
    private String rrBytesString;

    /**
     * 呼吸率
     */
    private String respiratoryRate;
    /**
     * Outside the full constructor's parameters; reads 0 until setTimeZone is called.
     */
    private int timeZone;
    /**
     * Also outside the full constructor; reads 0 until setStepCountingType is called.
     */
    private int stepCountingType;

    /**
     * 测量模式 读取步行的时候 0:保留 1:正常模式 2:测量节律步行(Panning) 3:无测量节律行走(不规则)
     * 读取跑步的时候 0:保留 1:正常模式 2:测量节奏步行(Panning) 注:接近无规律行走(非规则)
     */
    private Integer measureType;

    /**
     * 每单位时间步
     * */
    private Integer stepsPerUnitTime;

    /**
     * 累计标志 0:无效 1:累加测试表1~个数的下一个索引时间戳的值
     */
    private Integer accumulationFlag;

    /**
     * 电量提示
     */
    private Integer batteryLevel;

    /**
     * 电池电压mV
     */
    private Integer batteryVoltage;

    /**
     * （体温）默认：0 1:不适合佩戴
     */
    private Integer notWornReason;

    /**
     * 记录校准标识 0:无效 1:有效
     */
    private Integer recordCalibrationFlag;

    /**
     * 环境光强度系数 0~999
     */
    private Integer ambientLightIntensityFactor;

    /**
     * hex格式数据
     */
    private String temperatureData;

    /**
     * 最大跳动速率
     */
    private Integer stepRateMax;

    /**
     * 最小跳动速率
     */
    private Integer stepRateMin;

    /**
     * 简易呼吸率 xxx次/分钟
     */
    private Integer breathingRate;

    /**
     * 简易呼吸率置信度 0~100
     */
    private Integer breathingRateConfidence;

    /**
     * 活动状态
     */
    private Integer activityStatus;

    /**
     * 总卡路里
     */
    private Integer totalCalories;

    /**
     * 基础代谢卡路里
     */
    private Integer basalMetabolicCalories;

    /**
     * 运动卡路里
     */
    private Integer exerciseCalories;

    /**
     * 硬件模块算法调整值
     */
    private Integer hardAdt;

    /**
     * 高血压
     */
    private Integer highBloodPressure;

    /**
     * 低血压
     */
    private Integer lowBloodPressure;

    /**
     * Leaves primitives at 0 and every boxed or reference field at null until the setters fill
     * them.
     */
    public HistoryDataErrorBean() {
    }

    /**
     * Takes the same arguments as HistoryDataBean's full constructor except for the last two,
     * which here are lowBloodPressure followed by highBloodPressure. Arguments written for one
     * constructor must have their final two swapped to give the same values in the other. timeZone
     * and stepCountingType have no parameter and stay 0.
     */
    public HistoryDataErrorBean(Long id, String mac, long totalNumber, long indexNumber, long time, int stepCount, int heartRate, int bloodOxygen,
                                int heartRateVariability, int stressIndex, int temperature, int exerciseIntensity, int sleepType, int measurementMarker,
                                int reserve, int rrCount, byte[] rrBytes, String rrBytesString, String respiratoryRate, Integer measureType, Integer stepsPerUnitTime, Integer accumulationFlag,
                                Integer batteryLevel, Integer batteryVoltage, Integer notWornReason, Integer recordCalibrationFlag, Integer ambientLightIntensityFactor,
                                String temperatureData, Integer stepRateMax, Integer stepRateMin, Integer breathingRate, Integer breathingRateConfidence, Integer activityStatus,
                                Integer totalCalories, Integer basalMetabolicCalories, Integer exerciseCalories, Integer hardAdt, Integer lowBloodPressure, Integer highBloodPressure) {
        this.id = id;
        this.mac = mac;
        this.totalNumber = totalNumber;
        this.indexNumber = indexNumber;
        this.time = time;
        this.stepCount = stepCount;
        this.heartRate = heartRate;
        this.bloodOxygen = bloodOxygen;
        this.heartRateVariability = heartRateVariability;
        this.stressIndex = stressIndex;
        this.temperature = temperature;
        this.exerciseIntensity = exerciseIntensity;
        this.sleepType = sleepType;
        this.measurementMarker = measurementMarker;
        this.reserve = reserve;
        this.rrCount = rrCount;
        // Keeps the caller's array reference, so later writes to that array show up here.
        this.rrBytes = rrBytes;
        this.rrBytesString = rrBytesString;
        this.respiratoryRate = respiratoryRate;
        this.measureType = measureType;
        this.stepsPerUnitTime = stepsPerUnitTime;
        this.accumulationFlag = accumulationFlag;
        this.batteryLevel = batteryLevel;
        this.batteryVoltage = batteryVoltage;
        this.notWornReason = notWornReason;
        this.recordCalibrationFlag = recordCalibrationFlag;
        this.ambientLightIntensityFactor = ambientLightIntensityFactor;
        this.temperatureData = temperatureData;
        this.stepRateMax = stepRateMax;
        this.stepRateMin = stepRateMin;
        this.breathingRate = breathingRate;
        this.breathingRateConfidence = breathingRateConfidence;
        this.activityStatus = activityStatus;
        this.totalCalories = totalCalories;
        this.basalMetabolicCalories = basalMetabolicCalories;
        this.exerciseCalories = exerciseCalories;
        this.hardAdt = hardAdt;
        // Takes the second-to-last parameter, matching the order in the parameter list above.
        this.lowBloodPressure = lowBloodPressure;
        // Takes the final parameter, the reverse of the position it has in HistoryDataBean's
        // constructor.
        this.highBloodPressure = highBloodPressure;

    }

    /**
     * Returns null for a record that was never given an id.
     */
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public long getTotalNumber() {
        return totalNumber;
    }

    public void setTotalNumber(long totalNumber) {
        this.totalNumber = totalNumber;
    }

    public long getIndexNumber() {
        return indexNumber;
    }

    /**
     * Stores the value as given; nothing checks it against totalNumber, so an index past the total
     * is accepted.
     */
    public void setIndexNumber(long indexNumber) {
        this.indexNumber = indexNumber;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getStepCount() {
        return stepCount;
    }

    public void setStepCount(int stepCount) {
        this.stepCount = stepCount;
    }

    public int getHeartRate() {
        return heartRate;
    }

    public void setHeartRate(int heartRate) {
        this.heartRate = heartRate;
    }

    public int getBloodOxygen() {
        return bloodOxygen;
    }

    public void setBloodOxygen(int bloodOxygen) {
        this.bloodOxygen = bloodOxygen;
    }

    public int getHeartRateVariability() {
        return heartRateVariability;
    }

    public void setHeartRateVariability(int heartRateVariability) {
        this.heartRateVariability = heartRateVariability;
    }

    public int getStressIndex() {
        return stressIndex;
    }

    public void setStressIndex(int stressIndex) {
        this.stressIndex = stressIndex;
    }

    public int getTemperature() {
        return temperature;
    }

    public void setTemperature(int temperature) {
        this.temperature = temperature;
    }

    public int getExerciseIntensity() {
        return exerciseIntensity;
    }

    public void setExerciseIntensity(int exerciseIntensity) {
        this.exerciseIntensity = exerciseIntensity;
    }

    public int getSleepType() {
        return sleepType;
    }

    public void setSleepType(int sleepType) {
        this.sleepType = sleepType;
    }

    public int getMeasurementMarker() {
        return measurementMarker;
    }

    public void setMeasurementMarker(int measurementMarker) {
        this.measurementMarker = measurementMarker;
    }

    public int getReserve() {
        return reserve;
    }

    public void setReserve(int reserve) {
        this.reserve = reserve;
    }

    public int getRrCount() {
        return rrCount;
    }

    public void setRrCount(int rrCount) {
        this.rrCount = rrCount;
    }

    /**
     * Returns the stored array itself; changes made to it alter this record.
     */
    public byte[] getRrBytes() {
        return rrBytes;
    }

    /**
     * Null is accepted and stored as is, so getRrBytes may return null.
     */
    public void setRrBytes(byte[] rrBytes) {
        this.rrBytes = rrBytes;
    }

    public String getRrBytesString() {
        return rrBytesString;
    }

    public void setRrBytesString(String rrBytesString) {
        this.rrBytesString = rrBytesString;
    }

    public String getRespiratoryRate() {
        return respiratoryRate;
    }

    public void setRespiratoryRate(String respiratoryRate) {
        this.respiratoryRate = respiratoryRate;
    }

    /**
     * Reads 0 after either constructor unless setTimeZone was called.
     */
    public int getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(int timeZone) {
        this.timeZone = timeZone;
    }
    
    public int getStepCountingType() {
        return stepCountingType;
    }

    public void setStepCountingType(int stepCountingType) {
        this.stepCountingType = stepCountingType;
    }

    /**
     * Boxed, so null marks an unset value distinct from 0; unboxing it without a check throws.
     */
    public Integer getMeasureType() {
        return measureType;
    }

    public void setMeasureType(Integer measureType) {
        this.measureType = measureType;
    }

    public Integer getStepsPerUnitTime() {
        return stepsPerUnitTime;
    }

    public void setStepsPerUnitTime(Integer stepsPerUnitTime) {
        this.stepsPerUnitTime = stepsPerUnitTime;
    }

    public Integer getAccumulationFlag() {
        return accumulationFlag;
    }

    public void setAccumulationFlag(Integer accumulationFlag) {
        this.accumulationFlag = accumulationFlag;
    }

    /**
     * May return null; handle that case before unboxing or comparing.
     */
    public Integer getBatteryLevel() {
        return batteryLevel;
    }

    public void setBatteryLevel(Integer batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    public Integer getBatteryVoltage() {
        return batteryVoltage;
    }

    public void setBatteryVoltage(Integer batteryVoltage) {
        this.batteryVoltage = batteryVoltage;
    }

    public Integer getNotWornReason() {
        return notWornReason;
    }

    public void setNotWornReason(Integer notWornReason) {
        this.notWornReason = notWornReason;
    }

    public Integer getRecordCalibrationFlag() {
        return recordCalibrationFlag;
    }

    public void setRecordCalibrationFlag(Integer recordCalibrationFlag) {
        this.recordCalibrationFlag = recordCalibrationFlag;
    }

    /**
     * The 0 to 999 range named on the field is not enforced anywhere in this class.
     */
    public Integer getAmbientLightIntensityFactor() {
        return ambientLightIntensityFactor;
    }

    public void setAmbientLightIntensityFactor(Integer ambientLightIntensityFactor) {
        this.ambientLightIntensityFactor = ambientLightIntensityFactor;
    }

    public String getTemperatureData() {
        return temperatureData;
    }

    public void setTemperatureData(String temperatureData) {
        this.temperatureData = temperatureData;
    }

    public Integer getStepRateMax() {
        return stepRateMax;
    }

    public void setStepRateMax(Integer stepRateMax) {
        this.stepRateMax = stepRateMax;
    }

    public Integer getStepRateMin() {
        return stepRateMin;
    }

    public void setStepRateMin(Integer stepRateMin) {
        this.stepRateMin = stepRateMin;
    }

    public Integer getBreathingRate() {
        return breathingRate;
    }

    public void setBreathingRate(Integer breathingRate) {
        this.breathingRate = breathingRate;
    }

    /**
     * Not checked against the 0 to 100 range named on the field.
     */
    public Integer getBreathingRateConfidence() {
        return breathingRateConfidence;
    }

    public void setBreathingRateConfidence(Integer breathingRateConfidence) {
        this.breathingRateConfidence = breathingRateConfidence;
    }

    public Integer getActivityStatus() {
        return activityStatus;
    }

    public void setActivityStatus(Integer activityStatus) {
        this.activityStatus = activityStatus;
    }

    /**
     * Not derived from or checked against the basal and exercise calorie fields.
     */
    public Integer getTotalCalories() {
        return totalCalories;
    }

    public void setTotalCalories(Integer totalCalories) {
        this.totalCalories = totalCalories;
    }

    public Integer getBasalMetabolicCalories() {
        return basalMetabolicCalories;
    }

    public void setBasalMetabolicCalories(Integer basalMetabolicCalories) {
        this.basalMetabolicCalories = basalMetabolicCalories;
    }

    public Integer getExerciseCalories() {
        return exerciseCalories;
    }

    public void setExerciseCalories(Integer exerciseCalories) {
        this.exerciseCalories = exerciseCalories;
    }

    public Integer getHardAdt() {
        return hardAdt;
    }

    public void setHardAdt(Integer hardAdt) {
        this.hardAdt = hardAdt;
    }

    /**
     * Stored separately from lowBloodPressure, with no check on the relation between the two.
     */
    public Integer getHighBloodPressure() {
        return highBloodPressure;
    }

    public void setHighBloodPressure(Integer highBloodPressure) {
        this.highBloodPressure = highBloodPressure;
    }

    public Integer getLowBloodPressure() {
        return lowBloodPressure;
    }

    /**
     * Any Integer, including null, is accepted and stored without a range check.
     */
    public void setLowBloodPressure(Integer lowBloodPressure) {
        this.lowBloodPressure = lowBloodPressure;
    }
}
