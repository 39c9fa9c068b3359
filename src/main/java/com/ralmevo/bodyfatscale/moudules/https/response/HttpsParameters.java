package com.ralmevo.bodyfatscale.moudules.https.response;

/**
 * <pre>
 *     http访问接口参数key
 * </pre>
 */
public interface HttpsParameters {

    /**
     * 体脂率
     */
    String ADIPOSERATE = "adiposeRate";

    /**
     * 体脂率(上传测量数据用)
     */
    String ADIPOSE_RATE = "adipose_rate";

    /**
     * 生日
     */
    String BIRTHDAY = "birthday";

    /**
     * 骨矿物质等级
     */
    String BMCLEVEL = "bmcLevel";
    /**
     * BMI
     */
    String BMI = "bmi";

    /**
     * BMI水平
     */
    String BMI_LEVEL = "bmiLevel";

    /**
     * 基础代谢率
     */
    String BMR = "bmr";

    /**
     * 基础代谢率等级
     */
    String BMR_LEVEL = "bmrLevel";

    /**
     * 得分
     */
    String BODY_SOCRE = "bodySocre";

    /**
     * 骨量
     */
    String BONEMASS = "boneMass";

    /**
     * 骨矿物质
     */
    String BONEMINERALCONTENT = "boneMineralContent";

    /**
     * 骨骼
     */
    String BONE_LEVEL = "boneLevel";

    /**
     * 脂肪分级
     */
    String FAT_LEVEL = "fatLevel";

    /**
     * 心率
     */
    String HEART_RATE = "heartRate";

    /**
     * 身高
     */
    String HEIGHT = "height";

    /**
     * 阻抗
     */
    String IMPEDANCE = "impedance";

    /**
     * 新陈代谢(表显基础代谢率)
     */
    String METABOLISM = "metabolism";

    /**
     * 水分
     */
    String MOISTURE = "moisture";

    /**
     * 肌肉等级
     */
    String MUSCLELEVEL = "muscleLevel";

    /**
     * 肌肉量
     */
    String MUSCLEQUANTITY = "muscleQuantity";

    /**
     * 用户昵称
     */
    String NICK_NAME = "nickName";

    /**
     * 每页条数
     */
    String PAGE_SIZE = "pageSize";

    /**
     * 身体年龄
     */
    String PHYSICA_AGE = "physicalAge";

    /**
     * 职业
     */
    String PROFESSION = "profession";

    /**
     * 蛋白质
     */
    String PROTEIN = "protein";

    /**
     * 蛋白质等级
     */
    String PROTEINLEVEL = "proteinLevel";

    /**
     * 生理性别
     */
    String SEX = "sex";

    /**
     * 记录起始位置
     */
    String START_INDEX = "startIndex";

    /**
     * 目标体重
     */
    String TARGET_WEIGHT = "targetWeight";

    /**
     * 测量时间
     */
    String TEST_DATE = "testDate";

    /**
     * 热量
     */
    String THERMAL = "thermal";

    /**
     * 记录条数
     */
    String TOTAL_COUNT = "totalCount";

    /**
     * 用户ID
     */
    String USER_ID = "userId";

    /**
     * 脏分
     */
    String VISCERAL_FAT = "visceralFat";

    /**
     * 脏分等级
     */
    String VIS_FAT_LEVEL = "visfatLevel";

    /**
     * 水分等级
     */
    String WATER_LEVEL = "waterLevel";

    /**
     * 体重
     */
    String WEIGHT = "weight";

    /**
     * 体重分级
     */
    String WEIGHT_LEVEL = "weightLevel";
}
