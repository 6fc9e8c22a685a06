/*
 * Holds one history record as a plain mutable bean. It mixes primitive fields, which read 0 until
 * set, with boxed Integer, Long and String fields, which read null until set. Values enter through
 * the all-arguments constructor or the paired setters and leave through the getters. No method
 * checks, converts or links one field to another, so any range noted in a field comment is not
 * enforced here. toString renders every field, including the byte array element by element, on a
 * single line for logging or inspection.
 */
package com.lm.sdk.mode;

import java.util.Arrays;

/**
 * Equality is inherited from Object, so two instances holding identical values still compare
 * unequal and hash differently. Code that deduplicates records in sets or maps must compare fields
 * itself, for example by mac together with time or indexNumber.
 */
public class HistoryDataBean {
    /**
     * Boxed Long, so a record that was never given an id holds null rather than 0. Callers that
     * unbox it into a long must check for null first, or they get a NullPointerException.
     */
    private Long id;

    /**
     * Stored exactly as passed, with no trimming or case change. Two records from the same source
     * therefore match on this field only if callers supply identical strings.
     */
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
     * Set independently of rrBytes, and nothing here keeps this count equal to the array length.
     * Readers that index into rrBytes should bound the loop by the array's own length, not by this
     * value.
     */
    private int rrCount;

    /**
     * The array reference is kept as given by the constructor or setter and handed back as is by
     * the getter. Any holder of that array can change this record's contents without calling a
     * setter.
     */
    private byte[] rrBytes;

    /**
     * Kept alongside rrBytes with no conversion between the two. Updating one through its setter
     * leaves the other as it was, so they can disagree.
     */
    private String rrBytesString;

    /**
     * 呼吸率
     */
    private String respiratoryRate;
    /**
     * No constructor parameter feeds this field, so it stays 0 after either constructor until
     * setTimeZone is called.
     */
    private int timeZone;
    /**
     * Like timeZone, this field is outside the full constructor and reads 0 until
     * setStepCountingType assigns it.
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
     * Leaves every primitive field at 0 and every boxed or reference field at null. Callers are
     * expected to fill the record through the setters afterwards.
     */
    public HistoryDataBean() {
    }

    /**
     * Assigns each argument to the field of the same name, ending with highBloodPressure and then
     * lowBloodPressure. timeZone and stepCountingType have no parameter and remain 0. Any boxed or
     * reference argument may be null and is stored as null. Only the primitive arguments are
     * guaranteed to hold a number.
     */
    public HistoryDataBean(Long id, String mac, long totalNumber, long indexNumber, long time, int stepCount, int heartRate, int bloodOxygen,
                           int heartRateVariability, int stressIndex, int temperature, int exerciseIntensity, int sleepType, int measurementMarker,
                           int reserve, int rrCount, byte[] rrBytes, String rrBytesString, String respiratoryRate, Integer measureType, Integer stepsPerUnitTime, Integer accumulationFlag,
                           Integer batteryLevel, Integer batteryVoltage, Integer notWornReason, Integer recordCalibrationFlag, Integer ambientLightIntensityFactor,
                           String temperatureData, Integer stepRateMax, Integer stepRateMin, Integer breathingRate, Integer breathingRateConfidence, Integer activityStatus,
                           Integer totalCalories, Integer basalMetabolicCalories, Integer exerciseCalories, Integer hardAdt, Integer highBloodPressure, Integer lowBloodPressure) {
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
        // Stores the caller's array itself rather than a copy. Later writes to that array by the
        // caller change this record as well.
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
        this.highBloodPressure = highBloodPressure;
        this.lowBloodPressure = lowBloodPressure;
    }

    /**
     * Returns null when no id was assigned, which includes every record built with the no-argument
     * constructor and not yet given one.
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
     * Hands out the stored array, not a copy. Writing into the returned array alters this record
     * and any other object sharing the same reference.
     */
    public byte[] getRrBytes() {
        return rrBytes;
    }

    /**
     * Accepts null. A null array later prints as rrBytes=null in toString, while an empty array
     * prints as rrBytes=[].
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
     * Reads 0 for any record built by either constructor unless setTimeZone was called afterwards.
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
     * Boxed, so null means the value was never set, which is distinct from 0. Unboxing a null here
     * into an int throws a NullPointerException.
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
     * May be null; callers comparing or doing arithmetic on the level must handle the unset case
     * before unboxing.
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
     * Returns whatever was stored; the 0 to 999 range in the field comment is not checked by the
     * setter or the constructor.
     */
    public Integer getAmbientLightIntensityFactor() {
        return ambientLightIntensityFactor;
    }

    public void setAmbientLightIntensityFactor(Integer ambientLightIntensityFactor) {
        this.ambientLightIntensityFactor = ambientLightIntensityFactor;
    }

    /**
     * Returns the string unchanged; this class never parses it into the numeric temperature field,
     * and the two are set separately.
     */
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
     * No check holds this within the 0 to 100 range named on the field, or ties it to
     * breathingRate being non-null.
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
     * Stored independently of basalMetabolicCalories and exerciseCalories; nothing recomputes or
     * checks this value as their sum.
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
     * Independent of lowBloodPressure. Nothing checks that this value is above the other, or that
     * both are set together.
     */
    public Integer getHighBloodPressure() {
        return highBloodPressure;
    }

    public void setHighBloodPressure(Integer highBloodPressure) {
        this.highBloodPressure = highBloodPressure;
    }

    /**
     * Any of the boxed getters, including this one, can return null for a record built with the
     * no-argument constructor.
     */
    public Integer getLowBloodPressure() {
        return lowBloodPressure;
    }

    public void setLowBloodPressure(Integer lowBloodPressure) {
        this.lowBloodPressure = lowBloodPressure;
    }

    /**
     * Builds one line listing every field in declaration order, including timeZone and
     * stepCountingType, which the constructor skips. String fields are wrapped in single quotes,
     * and a null String prints as 'null' inside the quotes. A null boxed field prints as null. For
     * example, mac "AB" and rrBytes {1, -2} appear as mac='AB' and rrBytes=[1, -2].
     */
    @Override
    public String toString() {
        return "HistoryDataBean{" +
                "id=" + id +
                ", mac='" + mac + '\'' +
                ", totalNumber=" + totalNumber +
                ", indexNumber=" + indexNumber +
                ", time=" + time +
                ", stepCount=" + stepCount +
                ", heartRate=" + heartRate +
                ", bloodOxygen=" + bloodOxygen +
                ", heartRateVariability=" + heartRateVariability +
                ", stressIndex=" + stressIndex +
                ", temperature=" + temperature +
                ", exerciseIntensity=" + exerciseIntensity +
                ", sleepType=" + sleepType +
                ", measurementMarker=" + measurementMarker +
                ", reserve=" + reserve +
                ", rrCount=" + rrCount +
                ", rrBytes=" + Arrays.toString(rrBytes) +
                ", rrBytesString='" + rrBytesString + '\'' +
                ", respiratoryRate='" + respiratoryRate + '\'' +
                ", timeZone=" + timeZone +
                ", stepCountingType=" + stepCountingType +
                ", measureType=" + measureType +
                ", stepsPerUnitTime=" + stepsPerUnitTime +
                ", accumulationFlag=" + accumulationFlag +
                ", batteryLevel=" + batteryLevel +
                ", batteryVoltage=" + batteryVoltage +
                ", notWornReason=" + notWornReason +
                ", recordCalibrationFlag=" + recordCalibrationFlag +
                ", ambientLightIntensityFactor=" + ambientLightIntensityFactor +
                ", temperatureData='" + temperatureData + '\'' +
                ", stepRateMax=" + stepRateMax +
                ", stepRateMin=" + stepRateMin +
                ", breathingRate=" + breathingRate +
                ", breathingRateConfidence=" + breathingRateConfidence +
                ", activityStatus=" + activityStatus +
                ", totalCalories=" + totalCalories +
                ", basalMetabolicCalories=" + basalMetabolicCalories +
                ", exerciseCalories=" + exerciseCalories +
                ", hardAdt=" + hardAdt +
                ", highBloodPressure=" + highBloodPressure +
                ", lowBloodPressure=" + lowBloodPressure +
                '}';
    }
}
