-- 考勤模块自己的表 (建模表), 日期时间按 e-cology 的习惯存为字符串
-- 班次信息
CREATE TABLE IF NOT EXISTS uf_jcl_kq_bcxx (
    id INT AUTO_INCREMENT PRIMARY KEY,
    mc VARCHAR(200),
    jc VARCHAR(200),
    ys VARCHAR(50),
    bcsdxx VARCHAR(4000),
    sfxx VARCHAR(10),
    attendance_organization VARCHAR(4000)
);
-- 排班结果
CREATE TABLE IF NOT EXISTS uf_pbjg (
    id INT AUTO_INCREMENT PRIMARY KEY,
    formmodeid INT,
    modeuuid VARCHAR(100),
    modedatacreater INT,
    modedatacreatertype INT,
    modedatacreatedate VARCHAR(10),
    modedatacreatetime VARCHAR(8),
    pbtj VARCHAR(10),
    dxlx VARCHAR(10),
    pbdxry INT,
    pbdxryfz INT,
    pbdxbm INT,
    pbdxfb INT,
    bcrq VARCHAR(10),
    rqlx VARCHAR(10),
    sfxx VARCHAR(10),
    bcxx INT,
    sfdkpp VARCHAR(10),
    pbrq VARCHAR(10),
    pbsj VARCHAR(5)
);
-- 人员分组
CREATE TABLE IF NOT EXISTS uf_ryqz (
    id INT AUTO_INCREMENT PRIMARY KEY,
    list_type VARCHAR(10),
    userfor INT,
    fzgly INT
);
-- 人员分组名单
CREATE TABLE IF NOT EXISTS uf_ryqz_dt1 (
    id INT AUTO_INCREMENT PRIMARY KEY,
    mainid INT,
    empid INT,
    filters VARCHAR(4000),
    bdate VARCHAR(10),
    edate VARCHAR(10)
);
-- 适用组织
CREATE TABLE IF NOT EXISTS uf_jcl_syzz (
    id INT AUTO_INCREMENT PRIMARY KEY,
    modeid INT,
    dataid INT,
    dxlx VARCHAR(10),
    dx INT,
    ksrq VARCHAR(10),
    jsrq VARCHAR(10)
);
-- 日历信息
CREATE TABLE IF NOT EXISTS uf_jcl_kq_rlxx (
    id INT AUTO_INCREMENT PRIMARY KEY,
    fb INT,
    nd VARCHAR(4),
    rq VARCHAR(10),
    rqlx VARCHAR(10)
);
