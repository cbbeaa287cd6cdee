/*
 * Holds plain data records with public fields and no behavior. Larger records are built by nesting
 * smaller ones: many wrappers expose a single model field holding either one record or a list of
 * them. The types are inner (non-static) classes, so creating one needs an enclosing Define
 * instance.
 */
package com.zensaza.haolai.Bean;

import java.util.List;

public class Define {
    /**
     * Generic outcome carrying an integer status and a message.
     */
    public class Result {
        public int status;
        public String message;
    }
    /**
     * Every login field, including payPassword, is held as a String.
     */
    public class Login {
        public String token;
        public String message;
        public String head;
        public String payPassword;
    }
    /**
     * Each verification check is kept as a String, one per item.
     */
    public class AuthStatus {
        public String phone;
        public String jdcom;
        public String alipay;
        public String emergencyContact;//紧急联系人
        public String essentialInformation;//基本信息
        public String mailList;//通讯录
        public String learnLetter;//学信网
        public String careerInformation;//职业信息
        public String idcard;//身份证
        public String bankcard;//银行卡
    }

    /**
     * Has the same fields as BankCardModel. DefaultCard nests this type, while BankCardList uses
     * BankCardModel.
     */
    public class BankCard {
        public String oid;
        public String bankName;
        public String bankAddress;
        public String bankNumber;
        public String bankPhone;
        public String bankStatus;
    }
    public class UserInfoModel {
        public String head;
        public String realName;
        public String nickName;
        public String phone;
        public String state;
    }
    /**
     * Pairs a numeric balance-like value with the nested UserInfoModel profile.
     */
    public class UserInfo {
        public double moneynum;
        public UserInfoModel model;
    }

    public class LoanAmount {
        public String oid;
        public int money;
    }
    public class Term {
        public String oid;
        public int number;
    }
    /**
     * Fee and interest amounts are doubles here. loanAmount is a single LoanAmount with an int
     * money, unlike the list of double amounts in ProjectDetails.
     */
    public class ProjectModel {
        public String oid;
        public String projectName;
        public double accountManagement;
        public double otherMoney;
        public double quickReview;
        public double interest;
        public String briefIntroduction;
        public String detailedIntroduction;
        public String pjstate;
        public LoanAmount loanAmount;
    }
    /**
     * Lower-case reduced project record, reached only through proModel1Item.project1.
     */
    public class project1 {
        public String oid;
        public String projectName;
        public String briefIntroduction;
        public String pjstate;
    }
    public class proModel1Item {
        public int money1;
        public int num1;
        public project1 project1;
    }
    /**
     * The three lists share the ProjectModel type, and the counts are ints here but Strings in
     * firstPro.
     */
    public class ProjectList {
        public List<ProjectModel> model;
        public List<ProjectModel> model1;
        public List<ProjectModel> model2;
        public int num;
        public int projectNum;
    }

    public class firstPro {
        public List<ProjectModel> model;
        public List<proModel1Item> model1;
        public double money;
        /**
         * Starts as an empty string rather than null, so reading it before it is assigned gives
         * "".
         */
        public String num = "";
        public String projectNum;
    }
    public class BankCardList {
        public List<BankCardModel> model;
    }
    public class BankCardModel {
        public String oid;
        public String bankName;
        public String bankAddress;
        public String bankNumber;
        public String bankPhone;
        public String bankStatus;
    }
    public class CouponList {
        public List<CouponModel> model;
    }
    /**
     * money is an int and state a String here, while the nested Coupon holds a double money and an
     * int state.
     */
    public class CouponModel {
        public String oid;
        public int money;
        public String state;
        public Coupon coupon;
    }
    public class Coupon {
        public String cpName;
        public String cpDescribe;
        public double  money;
        public double fullCutMoney;
        public int state;
        public String effectiveTime;
    }
    public class MessageList {
        public List<MessageModel> model;
    }
    /**
     * ctime is kept as a String, not a parsed time.
     */
    public class MessageModel {
        public News news;
        public String oid;
        public String status;
        public String ctime;
    }
    public class News {
        public String title;
        public String text;
    }

    /**
     * Wraps one ProjectModel with an int count and a double amount, and is listed by
     * GetProjectList.
     */
    public class ProjectModelAndNum {
        public ProjectModel project;
        public int num;
        public double money;
    }

    public class GetProjectList {
        public List<ProjectModelAndNum> model;
    }

    public class TermModel {
        public String oid;
        public int number;
        public String type;
        public double interest;
    }

    public class LoanMmountModel {
        public String oid;
        public double money;
    }

    /**
     * Combines one project with its available terms and loan amounts. Each TermModel carries its
     * own double interest.
     */
    public class ProjectDetails {
        public ProjectModel project;
        public List<TermModel> term;
        public List<LoanMmountModel> loanAmount;
    }

    public class ProjectDetailsModel {
        public ProjectDetails model;
    }

    /**
     * Unlike ProjectModel, interest here is a String while the fee fields stay doubles.
     */
    public class Project {
        public double accountManagement;
        public double otherMoney;
        public double quickReview;
        public String oid;
        public String projectName;
        public String interest;
    }

    /**
     * Monetary fields are mostly doubles, but loanDays, renewalDay and renewalMoney are Strings,
     * so they need parsing before any arithmetic.
     */
    public class LoanDetailsModel {
        public String oid;
        public String loanDays;
        public double loanAmount;
        public double amount;
        public double preferentialAmount;
        public double repaymentAmount;
        public String borrowingNumber;//借款编号
        public String submitTime;//提交时间
        public String remarks;
        public String examineState;//状态
        public double accountManagement;
        public double otherMoney;
        public double quickReview;
        public double interest;
        public Project project;
        public String renewalDay;
        public String renewalMoney;
        public double repaymentMoney;
    }

    /**
     * Dates are Strings, and the loan record itself sits in the nested borrowing field.
     */
    public class LoanModel {
        public String loanTime;
        public String repaymentTime;
        public String repaymentDate;
        public LoanDetailsModel borrowing;
    }

    /**
     * Single-record wrapper whose model holds the LoanModel.
     */
    public class LoanDetail {
        public LoanModel model;
    }

    public class LoanHistoryDetails {
        public List<LoanDetailsModel> model;
    }

    public class DefaultCard {
        public BankCard backcard;
    }

    /**
     * Its list sits under page rather than the model field used by the other wrappers.
     */
    public class XuQiL {
        public List<XuqiItem> page;
    }

    public class XuqiItem {
        public String oid;
        public String day;
        public String unit;
    }

    /**
     * Holds an image path and a separate thumbnail path.
     */
    public class activityCenterImage {
        public String path;
        public String thumPath;
    }

    public class ActivityCenter {
        public String oid;
        public String title;
        public String content;
        public activityCenterImage activityCenterImage;
    }

    public class ActivityCenterList {
        public List<ActivityCenter> model;
    }

    /**
     * Single ActivityCenter under model, in contrast to the list in ActivityCenterList.
     */
    public class ActivityCenterDedails {
        public ActivityCenter model;
    }

}
