-- e-cology 宿主替身: 插件读取的宿主表, 只有用到的列
CREATE TABLE IF NOT EXISTS hrmresource (
    id INT PRIMARY KEY,
    lastname VARCHAR(200),
    workcode VARCHAR(100),
    departmentid INT,
    subcompanyid1 INT,
    seclevel INT
);
CREATE TABLE IF NOT EXISTS hrmdepartment (
    id INT PRIMARY KEY,
    departmentname VARCHAR(200)
);
CREATE TABLE IF NOT EXISTS hrmsubcompany (
    id INT PRIMARY KEY,
    subcompanyname VARCHAR(200)
);
CREATE TABLE IF NOT EXISTS modeinfo (
    id INT PRIMARY KEY,
    formid INT
);
CREATE TABLE IF NOT EXISTS workflow_bill (
    id INT PRIMARY KEY,
    tablename VARCHAR(100)
);
