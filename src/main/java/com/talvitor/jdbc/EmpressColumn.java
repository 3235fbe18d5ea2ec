/*
 * Holds one result set column's description and its value holder: name, table, database,
 * nullability, offset, a server data type id with four parameters, and flags for NULL and updated
 * state. The value lives in an EmpressSQLData, and toSrvString turns it into the text the server
 * expects inside SQL. The descriptive fields are fixed at construction, while the type values and
 * the two flags change afterwards only through package-private setters.
 */
package com.talvitor.jdbc;

import com.talvitor.sqldata.EmpressSQLData;
import com.talvitor.sqldata.EmpressSQLDate;
import com.talvitor.sqldata.EmpressSQLMicroTimestamp;
import com.talvitor.sqldata.EmpressSQLTime;
import com.talvitor.sqldata.EmpressSQLTimestamp;

import java.sql.SQLException;
import java.util.Calendar;

/**
 * This class represents a column in a ResultSet object.
 */
public final class EmpressColumn
{
   // Column Attributes and so on.
   final EmpressSQLData data;
   
   // Column self-description
   private final String name;
   private final String tableName;
   private final String databaseName;
   private final boolean nullable;
   
   // and status
   private final int offset;
   /**
    * Both flags start false and change only through setUpdated and setNull; nothing in this class
    * reads the data to keep them in step with it.
    */
   private boolean updated = false;
   private boolean isNull = false;

   /**
    * The server data type id and its four parameters: zero until setDtType is called, and stored
    * without any checks.
    */
   private int dtid;
   private int para1;
   private int para2;
   private int para3;
   private int para4;

   /**
    * Constructs a column with data type, column offset and other information.
    *
    * @param        name  The column name
    * @param        tableName The table name which the column in
    * @param        data  User-defined data type instance
    * @param        offset  The column offset
    * @param        nullable  true if this column may hold NULL
    * @param        databaseName  The name of the database that contains the column
    */

   public EmpressColumn( String name, String tableName, EmpressSQLData data, int offset,
                         boolean nullable, String databaseName ){

      this.name = name;
      this.tableName = tableName;
      this.data = data;
      this.offset = offset;
      this.nullable = nullable;
      this.databaseName = databaseName;
   }

   /**
    * Replaces all five type values in one call, so they are never partly updated.
    */
   void setDtType(int dtid, int para1, int para2, int para3, int para4) {
      this.dtid = dtid;
      this.para1 = para1;
      this.para2 = para2;
      this.para3 = para3;
      this.para4 = para4;
   }

   int getDtId() {
      return dtid;
   }
   int getDtPara1() {
      return para1;
   }
   int getDtPara2() {
      return para2;
   }
   int getDtPara3() {
      return para3;
   }
   int getDtPara4() {
      return para4;
   }

   String getColName() {
      return name;
   }

   String getTableName()
   {
      return tableName;
   }

   String getDatabaseName()
   {
      return databaseName;
   }

   EmpressSQLData getSQLData() {
      return data;
   }

   boolean getNullable() {
      return nullable;
   }

   int getOffset() {
      return offset;
   }

   void setNull( boolean isNull ){
      this.isNull = isNull;
   }

   boolean isNull(){
      return isNull;
   }

   void setUpdated( boolean updated ){
      this.updated = updated;
   }

   boolean isUpdated(){
      return updated;
   }

   /**
    * Converts the object to a string suitable for referencing
    * inside an SQL statement.
    */
   String toSrvString( Calendar cal ) throws SQLException {
      // Date and time values are first converted with the given calendar into java.sql objects and
      // then formatted by the matching type's server formatter; any other type formats itself
      // through to_String.
      if( data instanceof EmpressSQLDate )
         return EmpressSQLDate.toSrvString(((EmpressSQLDate)data).toDate(cal));
      else if( data instanceof EmpressSQLTime )
         return EmpressSQLTime.toSrvString(((EmpressSQLTime)data).toTime(cal));
      else if( data instanceof EmpressSQLTimestamp )
         return EmpressSQLTimestamp.toSrvString(((EmpressSQLTimestamp)data)
                                                         .toTimestamp(cal));
      else if( data instanceof EmpressSQLMicroTimestamp )
              return EmpressSQLMicroTimestamp.toSrvString(((EmpressSQLMicroTimestamp)data)
                                                              .toTimestamp(cal));
      return data.to_String();
   }

}
